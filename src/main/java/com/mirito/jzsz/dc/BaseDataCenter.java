/*
 * Caches one loaded value of type T and reloads it on an AsyncTask only when asked to or when
 * nothing is cached. Subclasses supply load(), which runs on a background thread; the shared field
 * data is written there and read by get() and the task's onPostExecute. At most one LoadTask is
 * tracked, and starting a new load cancels the previous one.
 */
package com.mirito.jzsz.dc;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnelio.framework.log.Logger;

public abstract class BaseDataCenter<T> {

    protected T data;
    private LoadTask task;

    public void get(OnDataLoadListener<T> listener, Context context) {
        get(listener, false, context);
    }

    public void get(OnDataLoadListener<T> listener, boolean update, Context context) {
        // With a cached value and update false, the listener gets onPreExecute and then
        // onPostExecute at once on the calling thread, and no task is started.
        if (update || data == null) run(listener, context);
        else {
            if (listener != null) {
                listener.onPreExecute();
                listener.onPostExecute(data);
            }
        }
    }

    private void run(OnDataLoadListener<T> listener, Context context) {
        // Cancelling the older task stops its onPostExecute from reaching its listener, though its
        // load may still finish and write data.
        if (task != null) task.cancel(true);

        task = new LoadTask(listener, context);
        task.execute();
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    protected abstract T load(Context context);

    public interface OnDataLoadListener<T> {
        public void onPreExecute();

        public void onPostExecute(T object);
    }

    class LoadTask extends AsyncTask<String, Void, Void> {
        OnDataLoadListener<T> listener;
        Context context;

        public LoadTask(OnDataLoadListener<T> listener) {
            this.listener = listener;
        }

        public LoadTask(OnDataLoadListener<T> listener, Context context) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) listener.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                T temp = load(context);
                // A null result keeps the previous data, but an exception clears it, so listeners
                // then receive null.
                if (temp != null) data = temp;
            } catch (Exception e) {
                Logger.e("", "", e);
                data = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onPostExecute(data);
            }
        }
    }
}

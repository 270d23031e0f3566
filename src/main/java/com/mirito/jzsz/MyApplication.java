/*
 * Sets up the app at startup (ActiveAndroid, framework config, image loader), keeps the user's
 * last known location and address in preferences, and posts user content to the server in
 * background tasks. SendInfo, SendEvaluation and SendInquiry share one path. Each posts an
 * in-progress notification, uploads every image not yet uploaded, joins the filenames into one
 * attachment string and calls its service method. onPostExecute then replaces the notification
 * with the outcome and cancels it about two seconds later. SendInfo and SendInquiry also broadcast
 * the outcome, while SendEvaluation shows a toast. The tasks' timers cancel notifications through
 * the notificationManager field set in onCreate.
 */
package com.mirito.jzsz;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;

import com.activeandroid.ActiveAndroid;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixnelio.framework.Config;
import com.ixnelio.framework.LibApplication;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.bean.UpdateImage;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.data.MedicServiceCenter;
import com.mirito.jzsz.data.ServiceCenter;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

public class MyApplication extends LibApplication {
	/**
	 * Result codes returned by doInBackground. onPostExecute only tests for CODE_UPLOAD_SUCCESS,
	 * so both 300 and 400 end in the failure notification.
	 */
	private final int CODE_UPLOAD_SUCCESS = 200;
	private final int CODE_UPLOAD_FAILURE = 300;
	private final int CODE_UPLOAD_IMAGE_FAILURE = 400;

	/**
	 * Assigned as the last step of onCreate, so getMyInstance returns null before that point.
	 */
	private static MyApplication myInstance;

	public static MyApplication getMyInstance() {
		return myInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		ActiveAndroid.initialize(this);
		
		Config.setDebug(BuildConfig.DEBUG);
		Config.setCacheRootFolder(".aCityJZSZ");

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		// Images are cached in an UnlimitedDiscCache rooted at Config.getCacheImagePath(). The
		// default options keep every image in memory and on disc unless a display call passes its
		// own options.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(new File(Config.getCacheImagePath())))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		
		// Kept for the tasks' CountDownTimers, which cancel notifications through this field
		// rather than fetching the service again.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		myInstance = this;
	}

	/**
	 * Returns the network state and shows an error toast when offline, so a caller can simply stop
	 * on false.
	 */
	public static boolean checkNetwork() {
		boolean network_available = getInstance().isNetworkAvailable();
		if (!network_available)
			MyToast.show("网络连接错误!");
		return network_available;
	}

	/**
	 * Joins the stored city, district and street in that order with no separator, skipping empty
	 * parts. For example, city "X", an empty district and street "Y" give "XY". When all three are
	 * empty, a fixed placeholder string is returned instead of "".
	 */
	public static String getMyAddress() {
		String address = "";
		String city = PreferenceKit.getString(getInstance(),
				"PREFERENCE_LOCATION_CITY");
		String district = PreferenceKit.getString(getInstance(),
				"PREFERENCE_LOCATION_DISTRICT");
		String street = PreferenceKit.getString(getInstance(),
				"PREFERENCE_LOCATION_STREET");
		if (StringKit.isNotEmpty(city))
			address += city;
		if (StringKit.isNotEmpty(district))
			address += district;
		if (StringKit.isNotEmpty(street))
			address += street;
		if (address.length() == 0)
			address = "火星";
		return address;
	}

	/**
	 * Cached copy of the stored location. Null means the next getMyLocation rebuilds it from
	 * preferences.
	 */
	private static GeoPoint myLocation = null;

	/**
	 * Builds the point lazily from the two stored integers, which are E6 values (degrees times one
	 * million). If nothing was ever stored, the point uses whatever PreferenceKit.getInt yields
	 * for a missing key.
	 */
	public static GeoPoint getMyLocation() {
		if (myLocation == null) {
			int lat = PreferenceKit.getInt(getInstance(),
					"new_loc_latitude");
			int lon = PreferenceKit.getInt(getInstance(),
					"new_loc_longitude");
			myLocation = new GeoPoint(lat, lon);
		}
		return myLocation;
	}

	/**
	 * A null argument clears only the cache and leaves the stored integers, so the next
	 * getMyLocation rebuilds the last saved point. A non-null point is saved as its E6 latitude
	 * and longitude.
	 */
	public static void setMyLocation(GeoPoint geoPoint) {
		myLocation = geoPoint;
		if(myLocation != null) {
			PreferenceKit.putInt(getInstance(), "new_loc_latitude",
					myLocation.getLatitudeE6());
			PreferenceKit.putInt(getInstance(),
					"new_loc_longitude", myLocation.getLongitudeE6());
		}
	}
	
	private NotificationManager notificationManager;
	
	/**
	 * The id picks the notification slot. Posting again with the same id replaces the earlier
	 * notification, which is how each task swaps its progress message for its outcome. Null
	 * content posts nothing.
	 */
	public void sendNotification(String content, int id){
		if (content != null) {
			String alert = content;
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setTicker(alert)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(alert)
					.setAutoCancel(true);

			// No action when the notification is tapped
			PendingIntent pi = null;
			mBuilder.setContentIntent(pi);

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(
					NOTIFICATION_SERVICE);
			mNotificationManager.notify(id, mBuilder.build());
		}
	}

	/**
	 * One forum post. Its notification id and its broadcast action are both derived from forumID,
	 * so two posts with the same forumID share one notification.
	 */
	class SendInfo extends AsyncTask<Void, Void, Integer> {

		private List<UpdateImage> imageList;
		private String userId;
		private int forumID;
		private String title;
		private int lat;
		private int lon;
		private String location;
		private String content;
		private String category;

		private String attachment = "";

		public SendInfo(List<UpdateImage> imageList, String userId,
				int forumID, String title, int lat, int lon, String location,
				String content, String category) {
			this.imageList = imageList;
			this.userId = userId;
			this.forumID = forumID;
			this.title = title;
			this.lat = lat;
			this.lon = lon;
			this.location = location;
			this.content = content;
			this.category = category;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) { // 访问服务器
			// Posted from the worker thread before any upload, under the id that onPostExecute
			// reuses for the outcome.
			sendNotification("正在发帖", forumID);
			try {
				if (imageList != null) {
					if (imageList.size() > 0) {
						for (int i = 0; i < imageList.size(); i++) {
							UpdateImage updateImage = imageList.get(i);
							// State 0 marks an image still to upload, and it is set to 1 once the
							// upload succeeds. Images already at 1 are not uploaded again but are
							// still part of the attachment.
							if (updateImage.getState() == 0) {
								boolean uploaded = ServiceCenter
										.uploadPicture(userId,
												updateImage.getFilename(),
												updateImage.getPath());
								if (!uploaded)
									return CODE_UPLOAD_IMAGE_FAILURE;
								// This changes the caller's own UpdateImage objects, so a later
								// retry with the same list skips images that were already
								// uploaded. A failed upload stops the loop, leaving later images
								// at state 0.
								imageList.get(i).setState(1);
							}
							// Each filename gets a "%%" suffix. For "a.jpg" and "b.jpg" this
							// builds "a.jpg%%b.jpg%%", and the trim below sends "a.jpg%%b.jpg".
							attachment += updateImage.getFilename() + "%%";
						}
						for (int i = 0; i < imageList.size(); i++)
							if (imageList.get(i).getState() == 0)
								return CODE_UPLOAD_IMAGE_FAILURE;
					}
				}
				// Drops the trailing two-character "%%". The isNotEmpty check skips this when no
				// image was listed, so an empty attachment is sent as "".
				if (StringKit.isNotEmpty(attachment))
					attachment = attachment.substring(0,
							attachment.length() - 2);
				// Any exception thrown by the uploads or by this call is caught below, logged, and
				// turned into CODE_UPLOAD_FAILURE.
				YLResult<Void> uploadResult = ServiceCenter.sendInfo(userId,
						forumID, title, lat, lon, location, attachment,
						content, category);
				// A null result or an unsuccessful request falls through to CODE_UPLOAD_FAILURE.
				if (uploadResult != null)
					if (uploadResult.isRequestSuccess())
						return CODE_UPLOAD_SUCCESS;
			} catch (Exception e) {
				Logger.e("MyApplication", e.toString());
			}
			return CODE_UPLOAD_FAILURE;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == CODE_UPLOAD_SUCCESS) {
				sendNotification("发帖成功", forumID);
				// The action is the prefix plus the forum id, e.g. forumID 12 gives
				// "com.mirito.jzsz12". The "boolean" extra carries the outcome.
				Intent intent = new Intent("com.mirito.jzsz" + forumID);
				intent.putExtra("boolean", true);
				sendBroadcast(intent);
			}else {
				sendNotification("发帖失败", forumID);
				Intent intent = new Intent("com.mirito.jzsz" + forumID);
				intent.putExtra("boolean", false);
				sendBroadcast(intent);
			}
			// The ticks do nothing. Only onFinish matters: it cancels the outcome notification
			// about 2000 ms after it was posted.
			new CountDownTimer(2000, 1000) {
				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {
					notificationManager.cancel(forumID);
				}
			}.start();
		}
	}

	/**
	 * Starts the task and returns at once. The result arrives only through the notification and
	 * the broadcast with action "com.mirito.jzsz" + forumID.
	 */
	public void sendInfo(List<UpdateImage> imageList, String userId,
			int forumID, String title, int lat, int lon, String location,
			String content, String category) {
		new SendInfo(imageList, userId, forumID, title, lat, lon, location,
				content, category).execute();
	}

	/**
	 * Follows the same image and attachment steps as SendInfo but sends three grade values through
	 * GroupServiceCenter. It reports with a toast instead of a broadcast.
	 */
	class SendEvaluation extends AsyncTask<Void, Void, Integer> {

		private List<UpdateImage> imageList;
		private String userId;
		private String sjId;
		private float gradeHj;
		private float gradeFw;
		private float gradeZl;
		private String content;

		private String attachment = "";

		public SendEvaluation(List<UpdateImage> imageList, String userId,
				String sjId, float gradeHj, float gradeFw, float gradeZl,
				String content) {
			this.imageList = imageList;
			this.userId = userId;
			this.sjId = sjId;
			this.gradeHj = gradeHj;
			this.gradeFw = gradeFw;
			this.gradeZl = gradeZl;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) { // 访问服务器
			// The id is fixed at 0, so concurrent evaluations share one notification, and the
			// first timer to finish cancels it for all of them.
			sendNotification("正在发帖", 0);
			try {
				if (imageList != null) {
					if (imageList.size() > 0) {
						for (int i = 0; i < imageList.size(); i++) {
							UpdateImage updateImage = imageList.get(i);
							if (updateImage.getState() == 0) {
								boolean uploaded = ServiceCenter
										.uploadPicture(userId,
												updateImage.getFilename(),
												updateImage.getPath());
								if (!uploaded)
									return CODE_UPLOAD_IMAGE_FAILURE;
								imageList.get(i).setState(1);
							}
							attachment += updateImage.getFilename() + "%%";
						}
						for (int i = 0; i < imageList.size(); i++)
							if (imageList.get(i).getState() == 0)
								return CODE_UPLOAD_IMAGE_FAILURE;
					}
				}
				if (StringKit.isNotEmpty(attachment))
					attachment = attachment.substring(0,
							attachment.length() - 2);
				// Here the attachment is passed last, after content. ServiceCenter.sendInfo takes
				// the attachment before the content.
				YLResult<Void> uploadResult = GroupServiceCenter
						.sendEvaluation(userId, sjId, gradeHj, gradeFw,
								gradeZl, content, attachment);
				if (uploadResult != null)
					if (uploadResult.isRequestSuccess())
						return CODE_UPLOAD_SUCCESS;
			} catch (Exception e) {
				Logger.e("MyApplication", e.toString());
			}
			return CODE_UPLOAD_FAILURE;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The outcome is shown twice, as a notification and as a toast, and no broadcast is
			// sent.
			if (result == CODE_UPLOAD_SUCCESS){
				sendNotification("发帖成功", 0);
				MyToast.show("发帖成功");
			}else{
				sendNotification("发帖失败", 0);
				MyToast.show("发帖失败");
			}
			new CountDownTimer(2000, 1000) {
				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {
					notificationManager.cancel(0);
				}
			}.start();
		}
	}

	public void sendEvaluation(List<UpdateImage> imageList, String userId,
			String sjId, float gradeHj, float gradeFw, float gradeZl,
			String content) {
		new SendEvaluation(imageList, userId, sjId, gradeHj, gradeFw, gradeZl,
				content).execute();
	}

	/**
	 * Inquiry to a doctor sent through MedicServiceCenter. It uses the fixed id 60000 both as the
	 * notification id and in the broadcast action "com.mirito.jzsz60000".
	 */
	class SendInquiry extends AsyncTask<Void, Void, Integer> {

		private List<UpdateImage> imageList;
		private String userId;
		private String doctorsId;
		private String location;
		private String content;

		private String attachment = "";

		public SendInquiry(List<UpdateImage> imageList, String userId,
				String doctorsId, String location, String content) {
			this.imageList = imageList;
			this.userId = userId;
			this.doctorsId = doctorsId;
			this.location = location;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) { // 访问服务器
			sendNotification("正在发帖", 60000);
			try {
				if (imageList != null) {
					if (imageList.size() > 0) {
						for (int i = 0; i < imageList.size(); i++) {
							UpdateImage updateImage = imageList.get(i);
							if (updateImage.getState() == 0) {
								boolean uploaded = ServiceCenter
										.uploadPicture(userId,
												updateImage.getFilename(),
												updateImage.getPath());
								if (!uploaded)
									return CODE_UPLOAD_IMAGE_FAILURE;
								imageList.get(i).setState(1);
							}
							attachment += updateImage.getFilename() + "%%";
						}
						for (int i = 0; i < imageList.size(); i++)
							if (imageList.get(i).getState() == 0)
								return CODE_UPLOAD_IMAGE_FAILURE;
					}
				}
				if (StringKit.isNotEmpty(attachment))
					attachment = attachment.substring(0,
							attachment.length() - 2);
				// Argument order here is location, attachment, content.
				YLResult<Void> uploadResult = MedicServiceCenter.sendInfo(
						userId, doctorsId, location, attachment, content);
				if (uploadResult != null)
					if (uploadResult.isRequestSuccess())
						return CODE_UPLOAD_SUCCESS;
			} catch (Exception e) {
				Logger.e("MyApplication", e.toString());
			}
			return CODE_UPLOAD_FAILURE;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == CODE_UPLOAD_SUCCESS) {
				sendNotification("发帖成功", 60000);
				// Receivers must listen on "com.mirito.jzsz60000" and read the "boolean" extra for
				// the outcome.
				Intent intent = new Intent("com.mirito.jzsz" + 60000);
				intent.putExtra("boolean", true);
				sendBroadcast(intent);
			}else {
				sendNotification("发帖失败", 60000);
				Intent intent = new Intent("com.mirito.jzsz" + 60000);
				intent.putExtra("boolean", false);
				sendBroadcast(intent);
			}
			new CountDownTimer(2000, 1000) {
				public void onTick(long millisUntilFinished) {
				}
				public void onFinish() {
					notificationManager.cancel(60000);
				}
			}.start();
		}
	}

	/**
	 * Starts the task and returns at once. The outcome is reported only through the notification
	 * and the broadcast.
	 */
	public void sendInquiry(List<UpdateImage> imageList, String userId,
			String doctorsId, String location, String content) {
		new SendInquiry(imageList, userId, doctorsId, location, content)
				.execute();
	}

}

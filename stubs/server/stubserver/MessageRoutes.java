/* Stand-in server (see StubServer): the paths of the app's message screens. */
package stubserver;

public class MessageRoutes {

	static void register(StubServer s) {
	}
}

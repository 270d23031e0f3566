/* Stand-in server (see StubServer): the paths of the app's feed screens. */
package stubserver;

public class FeedRoutes {

	static void register(StubServer s) {
	}
}

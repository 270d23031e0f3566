/* Stand-in server (see StubServer): the paths of the app's community screens. */
package stubserver;

public class CommunityRoutes {

	static void register(StubServer s) {
	}
}

/* Stand-in server (see StubServer): the paths of the app's group screens. */
package stubserver;

public class GroupRoutes {

	static void register(StubServer s) {
	}
}

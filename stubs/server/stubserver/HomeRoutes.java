/* Stand-in server (see StubServer): the paths of the app's home screens. */
package stubserver;

public class HomeRoutes {

	static void register(StubServer s) {
	}
}

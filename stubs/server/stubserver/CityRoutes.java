/* Stand-in server (see StubServer): the paths of the app's city screens. */
package stubserver;

public class CityRoutes {

	static void register(StubServer s) {
	}
}

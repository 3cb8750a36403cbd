// Part of the stand-in backend (see StubServer): the endpoints of the story screens.
package mfl.server;

class StoryApi {

    static void register(final StubServer s) {
    }
}

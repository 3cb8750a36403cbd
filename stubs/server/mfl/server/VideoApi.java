// Part of the stand-in backend (see StubServer): the endpoints of the video screens.
package mfl.server;

class VideoApi {

    static void register(final StubServer s) {
    }
}

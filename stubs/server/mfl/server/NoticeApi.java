// Part of the stand-in backend (see StubServer): the endpoints of the notice screens.
package mfl.server;

class NoticeApi {

    static void register(final StubServer s) {
    }
}

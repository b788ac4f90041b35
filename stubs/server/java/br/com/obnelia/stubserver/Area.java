package br.com.obnelia.stubserver;

import java.io.IOException;

/**
 * Base of the server's areas: logs the request line, and turns an unanswered or failed call into a
 * JSON error.
 */
abstract class Area {

    final void handle(final Call call) throws IOException {
        StubServer.log(call.line());
        try {
            answer(call);
            if (!call.answered()) {
                call.notFound();
            }
        } catch (RuntimeException e) {
            if (!call.answered()) {
                call.json(500, Call.obj("error", true, "message", String.valueOf(e)));
            }
        }
    }

    abstract void answer(Call call) throws IOException;

    /** Drops what the area remembered from earlier calls. */
    void reset() {
    }
}

/*
 * Carries one log message's text, as handed to a LogSink.
 */
package unnamed;

public final class LogMessage {
    public final String text;

    public LogMessage(String text) {
        this.text = text;
    }
}

/*
 * The text that a writer appends for one event.
 */
package report;

public class ReportPayload {
    private final String data;

    public ReportPayload(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

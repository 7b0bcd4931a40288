/*
 * A LogEvent whose event name is a decoded string passed to the super constructor; it carries a
 * mutable raw map and a name, both null until their setters run.
 */
package session;

import app.logging.LogEvent;

import hienvt.StringDecoder;

import java.util.Map;

public class SessionState extends LogEvent {

    private Map map;
    private String name;

    public SessionState() {
        super(StringDecoder.decode(27727));
    }

    public Map getMap() {
        return map;
    }

    public String getName() {
        return name;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public void setName(String name) {
        this.name = name;
    }
}

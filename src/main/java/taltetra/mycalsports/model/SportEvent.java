package taltetra.mycalsports.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One game of a team: id is the team id from soccer_data, event reads "Home @ Away". Events sort
 * by date.
 */
public class SportEvent implements Serializable, Comparable<SportEvent> {
    public String id;
    public String event;
    public Date date;
    public String team;
    public String branch;

    public SportEvent(String id, String event, Date date, String team, String branch) {
        this.id = id;
        this.event = event;
        this.date = date;
        this.team = team;
        this.branch = branch;
    }

    public String getTeam() {
        return team;
    }

    @Override
    public int compareTo(SportEvent other) {
        return date.compareTo(other.date);
    }
}

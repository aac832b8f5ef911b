/*
 * Checks the read-only lookups of the shared SportsManager against its bundled sports data. It
 * covers countries, leagues and teams by branch, country or league, mapping a team id back to its
 * country and league, the unregistered-team check, and the image and colour lookups. List results
 * are compared as sets, so order and duplicates do not matter.
 */
package taltetra.mycalsports.controllers;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import taltetra.mycalsports.AppTest;
import taltetra.mycalsports.R;
import taltetra.mycalsports.application.MyApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SportsManagerLookupTest extends AppTest {

    @Test
    public void looksUpCountriesLeaguesTeamsAndImagesInSoccerData() {
        SportsManager manager = MyApp.sportsManager;
        assertEquals(set("USA/CANADA", "Spain"), set(manager.getCountriesByBranch("Basketball")));
        assertEquals(set("English Premier League", "Championship"), set(manager.getLeagueByBranchAndCountry("Soccer", "England")));
        assertEquals(set("NBA", "Liga ACB"), set(manager.getLeagueByBranch("Basketball")));
        // Rows from getTeamsByLeague hold only "league,team". The branch-country-league query
        // below returns five comma-joined fields ending in the team id.
        assertEquals(set("La Liga,Real Madrid", "La Liga,Sevilla"), set(manager.getTeamsByLeague("La Liga")));
        assertEquals(set("Soccer,England,Championship,Leeds United,s10004", "Soccer,England,Championship,Norwich City,s10005"),
                set(manager.getTeamByBranchAndCountryAndLeague("Soccer", "England", "Championship")));
        assertEquals(2, manager.getTeamByBranchAndCountry("Soccer", "Spain").length);

        assertEquals("Germany", manager.findCountryByTeamId("s10008"));
        assertEquals("Bundesliga", manager.findLeagueByTeamId("s10008"));
        // An unknown team id gives the empty string from both lookups, not null.
        assertEquals("", manager.findCountryByTeamId("x99999"));
        assertEquals("", manager.findLeagueByTeamId("x99999"));

        // An id padded with spaces still counts as unregistered, while s10001 does not.
        assertTrue(manager.isUnregisterTeam(" s10005 "));
        assertFalse(manager.isUnregisterTeam("s10001"));

        assertEquals(R.drawable.usa_canada, manager.getCountryImageByKeyName("USA/CANADA"));
        assertEquals(R.drawable.south_korea, manager.getCountryImageByKeyName("South Korea"));
        assertEquals(R.drawable.champions_league_logo, manager.getCountryImageByKeyName("Champions League"));
        // A name with no image of its own, and a null branch, both fall back to the launcher icon.
        assertEquals(R.mipmap.ic_launcher, manager.getCountryImageByKeyName("Atlantis"));
        assertEquals(R.drawable.american_football, manager.getBranchImageByKeyName("Football"));
        assertEquals(R.mipmap.ic_launcher, manager.getBranchImageByKeyName(null));
        assertTrue(Arrays.asList(MyApp.mResources.getStringArray(R.array.colors)).contains(manager.getRandomDarkColor()));
    }

    /**
     * Turns a varargs list or an array into a set for order-free comparison.
     */
    private static HashSet<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}

/*
 * Singleton that holds the user's subscribed games, alarm bookkeeping, calendar-row mappings and
 * alert settings, all stored as one Gson JSON string in shared preferences. getInstance loads or
 * creates the instance and sets the preferences handle that save writes through, so getInstance
 * must run before save. The lookup methods scan the comma-separated rows of the soccer_data string
 * array: field 1 is the country, field 2 the league and field 3 the name that getTeamById returns.
 * One team's games are first staged in the single-team list. From there they are merged into the
 * main list, scheduled as AlarmManager broadcasts to AlarmReceiver, or inserted into the device
 * calendar. Alarm request codes are recorded so that cancelAllAlarms and updateAlarms can cancel
 * and rebuild the scheduled alarms.
 */
package taltetra.mycalsports.controllers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;

import taltetra.mycalsports.R;
import taltetra.mycalsports.alarm.AlarmReceiver;
import taltetra.mycalsports.application.MyApp;
import taltetra.mycalsports.model.SportEvent;
import taltetra.mycalsports.purchase.Purchase;
import taltetra.mycalsports.store.managers.UserManager;
import taltetra.mycalsports.utils.DateUtils;

public class SportsManager {
	public static final String CLASS_NAME = "SportsManager";
	private static SportsManager instance = null;
	/**
	 * Games the user is subscribed to. Each SportEvent.id identifies the team it belongs to, and
	 * the remove, replace and subscription checks all match on that id.
	 */
	private ArrayList<SportEvent> sportEvents;
	private ArrayList<String> subscribesIds;
	/**
	 * Staging list holding one team's games. addTeamGamesById fills it, and addTeamToMyCalendar,
	 * addToGoogleCalendar and sendReportEmail read from it.
	 */
	private ArrayList<SportEvent> singleTeamSportEvents;
	/**
	 * The declaration order matters: the effect setters use a spinner position as an index into
	 * values(), so position 0 is NONE and position 6 is BOO.
	 */
	public enum SoundEffect{
		NONE,
		CROWD,
		WHISTLE,
		APPLAUSE,
		YEEH,
		LIGHTAPPLAUSE,
		BOO
	}
	//State persisted as JSON in shared preferences
	private ArrayList<SportEvent> notificationtEvents;
	/**
	 * Maps the row id of an inserted calendar event to the SportEvent.id it came from, so
	 * removeFromGoogleCalendar can find the rows for a team.
	 */
	private Map<Long, String> calendarEvents;
	private boolean isNotificationOn;
	private Set<String> accountsList;
	/**
	 * Request codes of every PendingIntent that setAlarm has scheduled. cancelAllAlarms rebuilds
	 * each PendingIntent from these codes and then empties the list.
	 */
	private ArrayList<Integer> alarmReqCode;
	/**
	 * Next request code to hand out. It only grows, including across cancelAllAlarms, so two live
	 * alarms never share a code, and save persists it with the rest of the state.
	 */
	public int alarmCounter;
	public int notificationCounter;
	/**
	 * Ids of events that setAlarm has been called for. The id is added even when both alert times
	 * are already past and no alarm was set.
	 */
	private Set<String> AlarmGroups;
	public ArrayList<String> unRegisterTeams;
	public float mRating;
	public boolean isUpdated;
	//Setting Parameters
	public String dateFormat = "dd/MM/yy";
	public String timeFormat = "h:mm a";
	public int alertEffext = R.raw.crowd;	
	public String accountName = "";
	public String notificationText1 = "";
	public String notificationText2 = "";
	public int alertEffect1 = R.raw.footballcrowd2;
	public int alertEffect2 = R.raw.yeehaw;
	public int alertEffect3 = R.raw.applause_b;
	/**
	 * Lead time, in milliseconds, of the first alert before a game starts; by default one minute.
	 * setFirstTimeByPosition overwrites it.
	 */
	public long alertTime1 = MINUTE_IN_MILLIS;
	/**
	 * Lead time of the second alert; by default one day. setSecondTimeByPosition overwrites it
	 * with a whole number of days.
	 */
	public long alertTime2 = DAY_IN_MILLIS;
	public int positionSpinner1 = 1;
	public int positionSpinner2 = 1;
	public int positionSpinner3 = 4;
	public int positionSpinner4 = 1;
	public int positionSpinner5 = 3;
	
	
	
	
	
		
	
	
	/**
	 * The lazy getters from here on create an empty collection on first access and return the live
	 * object, so callers that add or remove items change the manager's state directly; the setters
	 * replace the reference.
	 */
	public ArrayList<SportEvent> getNotificationtEvents() {
		if(notificationtEvents == null){
			notificationtEvents = new ArrayList<SportEvent>();
		}
		return notificationtEvents;
	}




	public void setNotificationtEvents(ArrayList<SportEvent> notificationtEvents) {
		this.notificationtEvents = notificationtEvents;
	}




	public Map<Long, String> getCalendarEvents() {
		if(calendarEvents == null){
			calendarEvents = new HashMap<Long, String>();
		}
		return calendarEvents;
	}




	public void setCalendarEvents(Map<Long, String> calendarEvents) {
		this.calendarEvents = calendarEvents;
	}




	public Set<String> getAccountsList() {
		if(accountsList == null){
			accountsList = new HashSet<String>();
		}
		return accountsList;
	}




	public void setAccountsList(HashSet<String> accountsList) {
		this.accountsList = accountsList;
	}




	




	public ArrayList<Integer> getAlarmReqCode() {
		if(alarmReqCode == null){
			alarmReqCode = new ArrayList<Integer>();
		}
		return alarmReqCode;
	}




	public void setAlarmReqCode(ArrayList<Integer> alarmReqCode) {
		this.alarmReqCode = alarmReqCode;
	}




	public Set<String> getAlarmGroups() {
		if(AlarmGroups == null){
			AlarmGroups = new HashSet<String>();
		}
		return AlarmGroups;
	}




	public void setAlarmGroups(Set<String> alarmGroups) {
		AlarmGroups = alarmGroups;
	}




	public ArrayList<String> getUnRegisterTeams() {
		if(unRegisterTeams == null){
			unRegisterTeams = new ArrayList<String>();
		}
		return unRegisterTeams;
	}




	public void setUnRegisterTeams(ArrayList<String> unRegisterTeams) {
		this.unRegisterTeams = unRegisterTeams;
	}




	public boolean isNotificationOn() {
		return isNotificationOn;
	}




	public void setNotificationOn(boolean isNotificationOn) {
		this.isNotificationOn = isNotificationOn;
	}




	public ArrayList<SportEvent> getSingleTeamSportEvents() {
		if(singleTeamSportEvents== null){
			singleTeamSportEvents = new ArrayList<SportEvent>();
		}
		return singleTeamSportEvents;
	}




	public void setSingleTeamSportEvents(
			ArrayList<SportEvent> singleTeamSportEvents) {
		this.singleTeamSportEvents = singleTeamSportEvents;
	}




	public ArrayList<String> getSubscribesIds() {
		if (subscribesIds == null) {
			subscribesIds = new ArrayList<String>();
		}
		return subscribesIds;
	}




	public void setSubscribesIds(ArrayList<String> subscribesIds) {
		this.subscribesIds = subscribesIds;
	}




	public ArrayList<SportEvent> getSportEvents() {
		if (sportEvents == null) {
			sportEvents = new ArrayList<SportEvent>();
		}
		return sportEvents;
	}




	public void setSportEvents(ArrayList<SportEvent> sportEvents) {
		this.sportEvents = sportEvents;
	}



	/**
	 * Lazily loads the singleton from the JSON stored under CLASS_NAME. When nothing was stored or
	 * parsing yields null, it falls back to a new instance with default field values. Gson leaves
	 * the static fields out of the JSON, so sharedPref is assigned here on every process start.
	 */
	public static SportsManager getInstance() {
		if (instance == null) {
			Gson gson = new Gson();
			sharedPref = MyApp.mContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
			instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""),
					SportsManager.class);
			if (instance == null) {
				instance = new SportsManager();
			}
		}
		return instance;
	}

	private static SharedPreferences sharedPref;

	/**
	 * Serialises every non-static field, settings included, and commits the string synchronously.
	 * If a list is changed during serialisation, the ConcurrentModificationException is caught and
	 * nothing is written for this call.
	 */
	public void save() {
		final Gson gson = new Gson();
		String json = null;
		try {
			json = gson.toJson(this);
			Log.i(CLASS_NAME, "save: " + json);
			sharedPref.edit().putString(CLASS_NAME, json).commit();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Distinct league names (field 2) from every row that contains branch anywhere in the text; it
	 * is a substring test over the whole row, not a field comparison. The HashSet removes
	 * duplicates but gives no fixed order.
	 */
	public String[] getLeagueByBranch(String branch) {
		String[] values = MyApp.mResources.
				                                     getStringArray(R.array.soccer_data);
		Set<String> result = new HashSet<String>() ;
		for(String s : values){
			if (s.contains(branch)){
				result.add(s.split(",")[2]);
			}
		}
		return result.toArray(new String[result.size()]);
	}
	/**
	 * Same as getLeagueByBranch, but a row must contain both the branch and the country strings
	 * somewhere in its text.
	 */
	public String[] getLeagueByBranchAndCountry(String branch , String country) {
		String[] values = MyApp.mResources.
                                             getStringArray(R.array.soccer_data);
		Set<String> result = new HashSet<String>() ;
		for(String s : values){
			if (s.contains(branch) && s.contains(country)){
				result.add(s.split(",")[2]);
			}
		}
		return result.toArray(new String[result.size()]);
	}
	/**
	 * Returns distinct "league,team" pairs built from fields 2 and 3 of each row that contains the
	 * league text. The order is unspecified.
	 */
	public String[] getTeamsByLeague(String league) {
		String[] values = MyApp.mResources.
                                             getStringArray(R.array.soccer_data);
		Set<String> result = new HashSet<String>() ;
		for(String s : values){
			if (s.contains(league)){
				result.add(s.split(",")[2] + "," + s.split(",")[3]);
			}
		}
		return result.toArray(new String[result.size()]);
	}
	/**
	 * Picks one entry of the colors array uniformly at random; the array must not be empty,
	 * because nextInt(0) throws.
	 */
	public String getRandomDarkColor(){
		String[] values = MyApp.mResources.
                                             getStringArray(R.array.colors);
		int index = new Random().nextInt(values.length);
		return values[index];
		
	}
	/**
	 * Builds a new SimpleDateFormat on each call, so it uses the current default locale and time
	 * zone.
	 */
	public String convertDateToString(Date time , String format){
		return new SimpleDateFormat(format).format(time);
	}
	//Use new getSingleTeamSportEvents to manage single team list
	public void addTeamGamesById(String id , String teamName){
		// Resets the staging list, then copies in each stored game whose trimmed id equals the
		// trimmed argument, tagging each copy with the given teamName. The sport events list
		// itself is left unchanged.
		MyApp.sportsManager.setSingleTeamSportEvents(new ArrayList<SportEvent>());
		log("addTeamGamesById -> id: " + id);

		for(SportEvent sportEvent : getSportEvents()){
			String sportEventId = sportEvent.id;
			log("addTeamGamesById id|ID " + id + "|" + sportEventId);
			
			if(sportEventId.trim().equals(id.trim())){
				log("addTeamGamesById -- MATCH!");
				final Date date = sportEvent.date;
				log("addToMyListOfTeam -- result " + sportEventId + "|" + date.toString());
				MyApp.sportsManager.getSingleTeamSportEvents().add(new SportEvent(sportEventId,  sportEvent.event, date, teamName, sportEvent.branch));
			}
		}
	}
	/**
	 * Returns field 1 of the first row in resource order that contains teamId anywhere in its
	 * text, or an empty string when no row does.
	 */
	public String findCountryByTeamId(String teamId){
		log("findCountryByTeamId -> id: " + teamId);
		String[]temp = MyApp.mResources.getStringArray(R.array.soccer_data);
		for(String s : temp){
			if (s.contains(teamId)){
				log("findCountryByTeamId -- FOUND!");
				return s.split(",")[1];
			}
		}
		return "";
	}
	/**
	 * Works like findCountryByTeamId but returns field 2.
	 */
	public String findLeagueByTeamId(String teamId){
		log("findLeagueByTeamId -> id: " + teamId);
		String[]temp = MyApp.mResources.getStringArray(R.array.soccer_data);
		for(String s : temp){
			if (s.contains(teamId)){
				log("findLeagueByTeamId -- FOUND!");
				return s.split(",")[2];
			}
		}
		return "";
	}
	/**
	 * Distinct countries (field 1) of the rows that contain the branch text.
	 */
	public String[] getCountriesByBranch(String branch) {
		log("getCountriesByBranch " + branch);
		String[] values = MyApp.mResources.getStringArray(R.array.soccer_data);
		log("getCountriesByBranch data length"+ values.length);
		Set<String> result = new HashSet<String>() ;
		for(String s : values){
			if (s.contains(branch)){
				result.add(s.split(",")[1]);
			}
		}
		return result.toArray(new String[result.size()]);
	}
	/**
	 * Returns the whole matching rows rather than single fields, in resource order and with
	 * duplicates kept.
	 */
	public String[]  getTeamByBranchAndCountry(String branch , String country) {
		log("getCountriesByBranchAndCountry " + branch+"|"+country);
		String[] values = MyApp.mResources.
                                             getStringArray(R.array.soccer_data);
		log("getCountriesByBranchAndCountry data length"+ values.length);
		ArrayList<String> data = new ArrayList<String>();
		for(String s : values){
			if (s.contains(branch) && s.contains(country)){
				data.add(s);
			}
		}
		return data.toArray(new String[0]);
	}
	
	/**
	 * Adds a league filter to getTeamByBranchAndCountry; all three strings must appear somewhere
	 * in the row.
	 */
	public String[]  getTeamByBranchAndCountryAndLeague(String branch , String country , String league) {
		log("getCountriesByBranchAndCountry " + branch+"|"+country);
		String[] values = MyApp.mResources.
                                             getStringArray(R.array.soccer_data);
		log("getCountriesByBranchAndCountry data length"+ values.length);
		ArrayList<String> data = new ArrayList<String>();
		for(String s : values){
			if (s.contains(branch) && s.contains(country) && s.contains(league)){
				data.add(s);
			}
		}
		return data.toArray(new String[0]);
	}
	
	
	public void removeGamesById(String id){
		log("removeGamesById -> id: " + id);
		// Removals go into a copy, because removing from the list being iterated would throw
		// ConcurrentModificationException.
		ArrayList<SportEvent> temp = new ArrayList<SportEvent>();
		temp.addAll(MyApp.sportsManager.getSportEvents());
		for(SportEvent sportEvent : MyApp.sportsManager.getSportEvents()){			
			log("removeGamesById sportEvent.id|ID " + sportEvent.id + "|" + id);
			
			if(sportEvent.id.equals(id)){
				log("removeGamesById -- MATCH!");
				temp.remove(sportEvent);			
			}
		}	
		MyApp.sportsManager.setSportEvents(temp);
		// The team's alarms go with its games; any that still fire are dropped by AlarmReceiver.
		MyApp.sportsManager.getAlarmGroups().remove(id);
		// Cancels every recorded alarm and schedules again only the games that are still in
		// sportEvents, so the removed team's alarms are not set again.
		MyApp.sportsManager.updateAlarms();
	}
	public void log(String s){
		Log.i("Soccer_team", ""+s);
	}
	/**
	 * Merges the staged games into the main list. The team id is taken from the first staged game,
	 * all stored games with that id are replaced by the staged ones, and each of those is
	 * scheduled. Nothing is saved here. When the staging list is empty it returns without doing
	 * anything.
	 */
	public void addTeamToMyCalendar() {
		log("addTeamToMyCalendar ");
		if(getSingleTeamSportEvents().size() <= 0){
			return;
		}
		String id = getSingleTeamSportEvents().get(0).id;
		// Removing from a copy keeps the index loop below working on the unchanged original list.
		ArrayList<SportEvent> temp = new ArrayList<SportEvent>();
		temp.addAll(getSportEvents());
		
		for(int a = 0 ; a<getSportEvents().size() ; a++){
			SportEvent se = getSportEvents().get(a);
			if(se.id.equals(id)){
				log("Array2....-----" + getSportEvents().get(a).id);
				temp.remove(getSportEvents().get(a));
			}
		}
		setSportEvents(temp);
		getSportEvents().addAll(getSingleTeamSportEvents());
		log("addTeamToMyCalendar sportEvent" + getSingleTeamSportEvents().size() );
		for(SportEvent sportEvent : getSingleTeamSportEvents()){
			setAlarm(sportEvent);
		}
		
	}
	
	/**
	 * True when any stored game has exactly this id; unlike addTeamGamesById, there is no
	 * trimming.
	 */
	public boolean isSubscribeToTeam(String id){
		log("isSubscribeToTeam " + id );
		for(SportEvent sportEvent : getSportEvents()){
			log("isSubscribeToTeam " + sportEvent.id +"|"+id );
			if(sportEvent.id.equals(id)){
				log("isSubscribeToTeam MATCH!" );
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The first substring test that matches wins, so the order is significant. "USA/CANADA" comes
	 * before "USA" and "CANADA", and "South Korea" before "Korea"; otherwise "USA/CANADA" would
	 * get the USA flag. Strings that match nothing get the launcher icon.
	 */
	public int getCountryImageByKeyName(String string) {
		log("getCountryImageByKeyName " + string );

		if (string.contains("Ecuador")) {
			return R.drawable.ecuador;
		}
		if (string.contains("Denmark")) {
			return R.drawable.denmark;
		}
		if (string.contains("Netherlands")) {
			return R.drawable.netherlands;
		}
		if (string.contains("Turkey")) {
			return R.drawable.turkey;
		}
		if (string.contains("Russia")) {
			return R.drawable.russia;
		}
		if (string.contains("Italy")) {
			return R.drawable.italy;
		}
		if (string.contains("Mexico")) {
			return R.drawable.mexico;
		}
		if (string.contains("Brazil")) {
			return R.drawable.brazil;
		}
		if (string.contains("France")) {
			return R.drawable.france;
		}
		if (string.contains("Austria")) {
			return R.drawable.austria;
		}
		if (string.contains("Belgium")) {
			return R.drawable.belgium;
		}
		if (string.contains("Germany")) {
			return R.drawable.germany;
		}
		if (string.contains("Spain")) {
			return R.drawable.spain;
		}
		if (string.contains("USA/CANADA")) {
			return R.drawable.usa_canada;
		}
		if (string.contains("England")) {
			return R.drawable.england;
		}
		if (string.contains("USA")) {
			return R.drawable.united_states_of_america;
		}
		if (string.contains("CANADA")) {
			return R.drawable.canada;
		}
		if (string.contains("International")) {
			return R.drawable.un;
		}
		if (string.contains("India")) {
			return R.drawable.india;
		}
		if (string.contains("United Kingdom")) {
			return R.drawable.united_kingdom;
		}
		if (string.contains("Czech Republic")) {
			return R.drawable.czech_republic;
		}
		if (string.contains("Costa Rica")) {
			return R.drawable.costa_rica;
		}
		if (string.contains("Colombia")) {
			return R.drawable.colombia;
		}
		if (string.contains("China")) {
			return R.drawable.china;
		}
		if (string.contains("Chile")) {
			return R.drawable.chile;
		}
		if (string.contains("Singapore")) {
			return R.drawable.singapore;
		}

		if (string.contains("Peru")) {
			return R.drawable.peru;
		}
		if (string.contains("Japan")) {
			return R.drawable.japan;
		}
		if (string.contains("Sweden")) {
			return R.drawable.sweden;
		}
		if (string.contains("Macedonia")) {
			return R.drawable.macedonia;
		}
		if (string.contains("Israel")) {
			return R.drawable.israel;
		}
		if (string.contains("Latvia")) {
			return R.drawable.latvia;
		}
		if (string.contains("South Korea")) {
			return R.drawable.south_korea;
		}
		if (string.contains("Norway")) {
			return R.drawable.norway;
		}
		if (string.contains("Hungary")) {
			return R.drawable.hungary;
		}
		if (string.contains("South Africa")) {
			return R.drawable.south_africa;
		}
		if (string.contains("Poland")) {
			return R.drawable.poland;
		}
		if (string.contains("Portugal")) {
			return R.drawable.portugal;
		}
		if (string.contains("Ireland")) {
			return R.drawable.ireland;
		}
		if (string.contains("Korea")) {
			return R.drawable.korea;
		}
		if (string.contains("Champions League")) {
			return R.drawable.champions_league_logo;
		}
		if (string.contains("Europa League")) {
			return R.drawable.logo_europa_league;
		}
		if (string.contains("World Cup 2018")) {
			return R.drawable.russia_2018_logo;
		}


		return R.mipmap.ic_launcher;
	}
	
	/**
	 * Also first-match-wins in the listed order. A null or unmatched branch keeps the launcher
	 * icon.
	 */
	public int getBranchImageByKeyName(String string) {
		log("getBranchImageByKeyName " + string);
		int res = R.mipmap.ic_launcher;
		if (string != null) {
			if (string.contains("Baseball")) {
				res = R.drawable.baseball;
			} else if (string.contains("Basketball")) {
				res = R.drawable.basketball;
			} else if (string.contains("Cricket")) {
				res = R.drawable.cricket;
			} else if (string.contains("Football")) {
				res = R.drawable.american_football;
			} else if (string.contains("Hockey")) {
				res = R.drawable.hockey;
			} else if (string.contains("Rugby")) {
				res = R.drawable.rugby;
			} else if (string.contains("Soccer")) {
				res = R.drawable.soccer;
			}else if (string.contains("Boxing")) {
				res = R.drawable.boxing;
			}else if (string.contains("F1")) {
				res = R.drawable.racing;
			}else if (string.contains("Tennis")) {
				res = R.drawable.tennis_ball;
			}
		}
		return res;
	}
	
	
	/**
	 * Writes each unregistered team as an item line and appends the lines to games/games.xml on
	 * external storage, creating the directory and file when they are missing. Because FileWriter
	 * opens in append mode, repeated calls add the same lines again. Any exception is logged and
	 * swallowed.
	 */
	public void exportUnregisterTeamToFile() {
		log("exportUnregisterTeamToFile");
		StringBuilder templine  = new StringBuilder();
		for(String s : getUnRegisterTeams()){
			log("UnRegisterTeams " + s);
			templine.append("<item>");
			templine.append(s);
			templine.append("</item>");
			templine.append("\n");
		}
		try {
			File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/games");
			boolean success = true; 
			if (!root.exists()) { 
				success = root.mkdirs(); 
			} 
			if (!success) {
				log("could not create the directories");
			}
			File gamesFile = new File(root, "games.xml");
			if(!gamesFile.exists()){
				gamesFile.createNewFile();
			}
			if(gamesFile!= null && gamesFile.canWrite()){
				Writer output = new BufferedWriter(new FileWriter(gamesFile , true), 1024);
				output.write(templine.toString());
				output.close();
			}
			log("Done writing file");

		} catch (Exception e) {
			log("file exception" + e.getMessage());
		}
	}
	
	/**
	 * Exact match of the trimmed name against the unregister_team array; team must not be null.
	 */
	public boolean isUnregisterTeam(String team){
		String[]temp = MyApp.mResources.getStringArray(R.array.unregister_team);
		if(Arrays.asList(temp).contains(team.trim())){
			return true;
		}
		return false;
	}

	/**
	 * Opens an email chooser about the first staged game and does nothing when the staging list is
	 * empty.
	 */
	public void sendReportEmail(Activity act) {
		SportEvent sportEvent = null;
		if(getSingleTeamSportEvents().size() > 0){
			sportEvent = getSingleTeamSportEvents().get(0);
		}
		
		if(sportEvent ==null){
			return;
		}
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support@sports-app.example", null));
		String  emailSubject = "Report on "+ sportEvent.getTeam();
		i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		String body = sportEvent.branch + " -> " + sportEvent.team;
		i.putExtra(Intent.EXTRA_TEXT,body);
		act.startActivity(Intent.createChooser(i, "Send email..."));
		
		
	}

	public void sendContactEmail(Activity act) {
		
		String ref = "";
		String version;

		Set<String> temp = new HashSet<String>();
		// The Set keeps one "branch:team" entry per team even when a team has many stored games.
		for(SportEvent sportEvent : getSportEvents())
		{
			temp.add(sportEvent.branch+":"+sportEvent.team);
		}
		String teamString = "";
		if(temp.size() > 0){
			teamString += "\nMy teams: (";
			Iterator<String> iterator = temp.iterator();
			while(iterator.hasNext()){
				teamString += iterator.next() + ",";
			}
			teamString +=")";
			// Removes the trailing comma. For {"Soccer:A","Soccer:B"} the string
			// "(Soccer:A,Soccer:B,)" becomes "(Soccer:A,Soccer:B)" followed by a newline.
			teamString = teamString.replace(",)", ")\n");
		}
		
		String alarmLine = "";
		if(getAlarmGroups().size() > 0){
			alarmLine = "\n"+ "------- Event Alerts-------\n";
		}
		// Each alarm-group id is resolved through the soccer_data rows; an id that appears in no
		// row adds the text "null" to the body.
		Iterator<String> iterator = getAlarmGroups().iterator();
		while(iterator.hasNext()){
			alarmLine += getTeamById(iterator.next());
			alarmLine += "\n";
		}
		
		if(getAlarmGroups().size() > 0){
			alarmLine += "------- Ends of Event Alerts-------\n";
		}
		
		if (!UserManager.get().getUc().isEmpty()){
			ref = "\n" +"Referrer: " + UserManager.get().getUc() + " ";
		}
		
		String timeZone = "\n" +"TimeZone: " + TimeZone.getDefault().getDisplayName();
		PackageInfo pinfo;
		try {
			pinfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			pinfo = null;
		}
		version = "Version: " + pinfo.versionName;

		String subscribed = "\nNOT SUBSCRIBED";
		if (UserManager.get().subscriber) {
			subscribed = "SUBSCRIBED";
		}

		String orderIdText = "";
		Purchase purchase = UserManager.get().getPurchase();
		if(purchase != null && purchase.getOrderId() != null){
			orderIdText = "\nOrder Id:" + purchase.getOrderId() + " Purchase state:" + purchase.getPurchaseState();
		}
		
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support@sports-app.example", null));
		String emailSubject = "Contact MyCAl Sports Team";
		
		i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		// The body joins the version with mRating in brackets, the time zone, the teams, the
		// subscription status, the referrer, the order and alert sections, and then a prompt for
		// the user's comment.
		String body = version + "(" + mRating + ")"  + timeZone + teamString + subscribed + ref + orderIdText + alarmLine + "\n\n Your Comment Here: ";
		i.putExtra(Intent.EXTRA_TEXT,body);
		act.startActivity(Intent.createChooser(i, "Send email..."));


	}



	/**
	 * Returns field 3 of the first row that contains id anywhere, or null when none does.
	 */
	private String getTeamById(String id) {
		log("getTeamById " + id);
		String[] values = MyApp.mResources.
                                           getStringArray(R.array.soccer_data);
		log("getTeamById data length"+ values.length);
	
		for(String s : values){
			if (s.contains(id)){
				return s.split(",")[3];
			}
		}
		return null;
	}




	/**
	 * Sorts the stored list in place using SportEvent's own ordering, then describes the first
	 * game in that order whose start time is not in the past. Games today or tomorrow show only
	 * the time; later games show the time and date. The '@' in the event text becomes 'v', so "A @
	 * B" reads "A v B".
	 */
	public String getNextMatch() {
		Collections.sort(getSportEvents());
		for (SportEvent sportEvent : getSportEvents())
		{
			if(sportEvent.date.getTime() >= System.currentTimeMillis())
			{
				if(DateUtils.isToday(sportEvent.date))
				{
					return MyApp.mResources.getString(R.string.today_match)+ " " + MyApp.mResources.getString(R.string.at) + " " + convertDateToString(sportEvent.date, timeFormat) + " - " + sportEvent.event.replace("@", "v");
				}
				else if(DateUtils.isTomorrow(sportEvent.date))
				{
					return MyApp.mResources.getString(R.string.tommorow_match)+ " " + MyApp.mResources.getString(R.string.at) + " " + convertDateToString(sportEvent.date, timeFormat) + " - " + sportEvent.event.replace("@", "v");
				}
				else
				{
					return String.format("%s %s\n%s",MyApp.mResources.getString(R.string.next_match),convertDateToString(sportEvent.date, timeFormat + ", " + dateFormat), sportEvent.event.replace("@", "v"));
				}
			}
		}
		return MyApp.mResources.getString(R.string.no_next_match);
	}
	/**
	 * Joins up to 10 upcoming games, each followed by " | ", and returns as soon as the tenth is
	 * added. When no upcoming game exists, the result is the no_next_match text.
	 */
	public String getNextMatches() {
		Collections.sort(getSportEvents());
		StringBuilder builder = new StringBuilder();
		log("getNextMatches + " + getSportEvents().size());
		int counter = 0;
		for (SportEvent sportEvent : getSportEvents())
		{
			if(sportEvent.date.getTime() >= System.currentTimeMillis())
			{
				if(DateUtils.isToday(sportEvent.date))
				{
					builder.append(MyApp.mResources.getString(R.string.today_match)+ " " + sportEvent.event.replace("@", "v"));
				}
				else if(DateUtils.isTomorrow(sportEvent.date))
				{
					builder.append(MyApp.mResources.getString(R.string.tommorow_match)+ " " + sportEvent.event.replace("@", "v"));
				}
				else
				{
					// The extra text is inside the date pattern and made only of spaces, dashes
					// and brackets, so SimpleDateFormat prints it as literal text, giving "time -
					// event ( date )".
					builder.append(convertDateToString(sportEvent.date, timeFormat + " - "));
					builder.append(sportEvent.event.replace("@", "v"));
					builder.append(convertDateToString(sportEvent.date, " ( " + dateFormat + " )"));
				}
				builder.append(" | ");				
				counter++;
				log("counter " + counter);
				if(counter == 10){
					return builder.toString();
				}
			}
		}
		log("getNextMatches + " + builder.toString());
		if(builder.toString().trim().isEmpty()){
			builder.append(MyApp.mResources.getString(R.string.no_next_match));
		}
		return builder.toString();
	}
	
	/**
	 * Schedules up to two RTC_WAKEUP broadcasts for one game, one at each lead time, and only when
	 * that moment is still in the future. For example, with the default lead times and a game 12
	 * hours away, the one-minute alert is set and the one-day alert is skipped.
	 */
	public void setAlarm(SportEvent sportEvent) {
		log("setAlarm + " + sportEvent.event);
		Intent intent = new Intent(MyApp.mContext, AlarmReceiver.class);
		intent.putExtra("sportEvent", sportEvent);
		AlarmManager alarmManager = (AlarmManager) MyApp.mContext.getSystemService(Context.ALARM_SERVICE);
		if ((sportEvent.date.getTime() - alertTime1) > System.currentTimeMillis())
		{
			intent.putExtra("timer", alertTime1);
			intent.putExtra("type", 1);
			getAlarmReqCode().add(alarmCounter);
			// Each PendingIntent gets its own request code, so FLAG_UPDATE_CURRENT does not merge
			// the two alerts. The intent's extras at creation time, timer and type 1 here, go with
			// this alarm.
			PendingIntent pIntent1 = PendingIntent.getBroadcast(MyApp.mContext, alarmCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmCounter++;
			try{
				alarmManager.set(AlarmManager.RTC_WAKEUP, (sportEvent.date.getTime() - alertTime1), pIntent1);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if ((sportEvent.date.getTime() - alertTime2) > System.currentTimeMillis())
		{
			// The same Intent object is reused. Changing its extras here does not affect pIntent1,
			// because that PendingIntent was already created with the earlier values.
			intent.putExtra("timer", alertTime2);
			intent.putExtra("type", 2);
			getAlarmReqCode().add(alarmCounter);
			PendingIntent pIntent2 = PendingIntent.getBroadcast(MyApp.mContext, alarmCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmCounter++;
			try{
				alarmManager.set(AlarmManager.RTC_WAKEUP, (sportEvent.date.getTime() -alertTime2), pIntent2);
				log("setAlarm alarm sent");
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
		log("setAlarm alertTime1|alertTime2 =>" + alertTime1 + "|" + alertTime2);
		getAlarmGroups().add(sportEvent.id);
		
	}
	/**
	 * Cancels every recorded alarm first, so rescheduling does not leave duplicates, and then
	 * calls setAlarm for each game whose start is now or later.
	 */
	public void updateAlarms(){
		cancelAllAlarms();
		for(int i=0 ; i < getSportEvents().size() ; i++ ){
			boolean isDatePast;
			if (getSportEvents().get(i).date.getTime() < System.currentTimeMillis()) {
				isDatePast = true;
			}else{
				isDatePast = false;
			}
			log("updateAlarms isDatePast?" + isDatePast);
			if(!isDatePast){
				setAlarm(getSportEvents().get(i));
			}
		}
	}
	
	/**
	 * Intent matching for PendingIntent ignores extras, so an intent with the same component and
	 * request code is enough to find and cancel each recorded alarm.
	 */
	public void cancelAllAlarms() {
		AlarmManager manager = (AlarmManager) MyApp.mContext.getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(MyApp.mContext, AlarmReceiver.class);

		for(int reqCode : getAlarmReqCode()){
			PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApp.mContext, reqCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {
			    manager.cancel(pendingIntent);
			    log("AlarmManager alarm canceled!");
			} catch (Exception e) {
			    log("AlarmManager update was not canceled. " + e.toString()); 
			}
		}
		
		// Clearing the codes keeps the next updateAlarms from cancelling alarms that no longer
		// exist; alarmCounter is left as it is.
		getAlarmReqCode().clear();
		
	}
	
	/**
	 * Maps a spinner position to a raw sound through SoundEffect's order; for example, position 2
	 * is WHISTLE, which selects whistle_b. NONE stores 0, and a position outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setFirstEffectByPosition(int position){
		switch(SoundEffect.values()[position]){
		case NONE:
			alertEffect1 = 0;
			break;
		case CROWD:
			alertEffect1 = R.raw.footballcrowd2;
			break;
		case WHISTLE:
			alertEffect1 = R.raw.whistle_b;
			break;
		case APPLAUSE:
			alertEffect1 = R.raw.applause_b;
			break;
		case YEEH:
			alertEffect1 = R.raw.yeehaw;
			break;
		case LIGHTAPPLAUSE:
			alertEffect1 = R.raw.lightapplause;
			break;
		case BOO:
			alertEffect1 = R.raw.boo3;
			break;
		}
	}
	/**
	 * Reads a minute count from alert1helper and converts it to milliseconds; for example, 15
	 * gives 15 × 60000 = 900000. The int is multiplied by a long constant, so the result does not
	 * overflow.
	 */
	public void setFirstTimeByPosition(int position){
		alertTime1 = MyApp.mResources.getIntArray(R.array.alert1helper)[position] * MINUTE_IN_MILLIS;
	}
	/**
	 * Same mapping as setFirstEffectByPosition, applied to the second alert's sound.
	 */
	public void setSecondEffectByPosition(int position){
		switch(SoundEffect.values()[position]){
		case NONE:
			alertEffect2 = 0;
			break;
		case CROWD:
			alertEffect2 = R.raw.footballcrowd2;
			break;
		case WHISTLE:
			alertEffect2 = R.raw.whistle_b;
			break;
		case APPLAUSE:
			alertEffect2 = R.raw.applause_b;
			break;
		case YEEH:
			alertEffect2 = R.raw.yeehaw;
			break;
		case LIGHTAPPLAUSE:
			alertEffect2 = R.raw.lightapplause;
			break;
		case BOO:
			alertEffect2 = R.raw.boo3;
			break;
		}
	}
	/**
	 * Same mapping as setFirstEffectByPosition, applied to alertEffect3.
	 */
	public void setThirdEffectByPosition(int position){
		switch(SoundEffect.values()[position]){
		case NONE:
			alertEffect3 = 0;
			break;
		case CROWD:
			alertEffect3 = R.raw.footballcrowd2;
			break;
		case WHISTLE:
			alertEffect3 = R.raw.whistle_b;
			break;
		case APPLAUSE:
			alertEffect3 = R.raw.applause_b;
			break;
		case YEEH:
			alertEffect3 = R.raw.yeehaw;
			break;
		case LIGHTAPPLAUSE:
			alertEffect3 = R.raw.lightapplause;
			break;
		case BOO:
			alertEffect3 = R.raw.boo3;
			break;
		}
	}
	
	/**
	 * Inserts each staged game into the calendar found for accountName and records the returned
	 * row id in calendarEvents. When no calendar matches, it returns at the first game; games
	 * inserted in earlier passes stay in the calendar.
	 */
	public void addToGoogleCalendar(Activity act) {
		log("addToGoogleCalendar nubmer of events " + getSingleTeamSportEvents().size());
		for(SportEvent sportEvent: getSingleTeamSportEvents()){
			long calID = getCalendarId(act);
			if (calID == -1) {
				log("addToGoogleCalendar: no calendar account; react meaningfully");
				return;
			}
			long startMillis;
			long endMillis;
			// The start and end are set from the same moment, so each inserted event has zero
			// duration.
			Calendar beginTime = Calendar.getInstance();
			beginTime.setTimeInMillis(sportEvent.date.getTime());
			startMillis = beginTime.getTimeInMillis();
			Calendar endTime = Calendar.getInstance();
			endTime.setTimeInMillis(sportEvent.date.getTime());
			endMillis = endTime.getTimeInMillis();
			
			ContentValues values = new ContentValues();
			values.put(Events.DTSTART, startMillis);
			values.put(Events.DTEND, endMillis);
			values.put(Events.TITLE, sportEvent.event);
			values.put(Events.EVENT_LOCATION, "");
			values.put(Events.CALENDAR_ID, calID);
			values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			values.put(Events.DESCRIPTION, "");
			values.put(Events.ALL_DAY, 0);
			
			Uri uri = act.getContentResolver().insert(Events.CONTENT_URI, values);
			long eventID = Long.parseLong(uri.getLastPathSegment());
			log("addToGoogleCalendar eventId " + eventID);
			getCalendarEvents().put(eventID, sportEvent.id);
		}
	}
	
	/**
	 * Deletes every calendar row whose mapped SportEvent.id equals eventId. The entries in
	 * calendarEvents are left in place.
	 */
	public void removeFromGoogleCalendar(Activity act , String eventId) {
		log("removeFromGoogleCalendar");
		for (Map.Entry<Long, String> entry : getCalendarEvents().entrySet()) {
			if(entry.getValue().equals(eventId)){
				Uri deleteUri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), entry.getKey());
				int rows = act.getContentResolver().delete(deleteUri, null, null);
				log("Deleted " + rows + " calendar entry.");
			}
			
		}
		
	
	}

	/**
	 * Returns the _ID of the first calendar whose account name equals accountName and whose
	 * account type is "com.google". It returns -1 when the query gives no cursor or no rows, and
	 * the cursor is closed on every path.
	 */
	private long getCalendarId(Activity act) {
		String[] projection = new String[] { Calendars._ID };

		log("addToGoogleCalendar accountName" + accountName);
		String selection =  Calendars.ACCOUNT_NAME+" = ? AND " +Calendars.ACCOUNT_TYPE + " = ? ";
		String[] selArgs = new String[]{accountName , "com.google"};
		Cursor cursor =  MyApp.mContext.getContentResolver().
                query(Calendars.CONTENT_URI, projection, selection, selArgs, null);

		if (null == cursor
				|| !cursor.moveToFirst ()) {
			if (cursor != null) {
				cursor.close();
			}
			return -1;
		}

		long id = cursor.getLong(0);
		cursor.close();

		return id;
	}
	
	/**
	 * Reads a day count from alert2helper and converts it to milliseconds; for example, 2 gives 2
	 * × 86400000 = 172800000.
	 */
	public void setSecondTimeByPosition(int position){
		alertTime2 = MyApp.mResources.getIntArray(R.array.alert2helper)[position] * DAY_IN_MILLIS;
	}
	
}

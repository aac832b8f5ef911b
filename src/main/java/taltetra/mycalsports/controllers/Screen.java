/*
 * Lists the app's screens as enum constants.
 */
package taltetra.mycalsports.controllers;

public enum  Screen {
    MYCAL,
    SPORT_LIST,
    SINGLE_CALNDAR,
    SETTING
}

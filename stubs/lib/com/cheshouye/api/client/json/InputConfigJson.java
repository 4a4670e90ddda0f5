/*
 * Stand-in for the violation-query service's SDK (cheshouye): a city's input config. A city has
 * one when its query is open, which is all the app checks.
 */
package com.cheshouye.api.client.json;

public class InputConfigJson {
}

/*
 * A response carrying only a plate string. It has no annotation, so the JSON key is plate.
 */
package com.lanlatro.roadparking.tianjin.http.model;

public class PlateEntity extends ResBase {
    public String plate;

}

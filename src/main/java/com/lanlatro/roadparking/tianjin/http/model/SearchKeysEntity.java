/*
 * Reply model with one field, ploname, which Gson maps from a key of the same name.
 */
package com.lanlatro.roadparking.tianjin.http.model;

public class SearchKeysEntity extends ResBase<SearchKeysEntity> {

    public String ploname;

}

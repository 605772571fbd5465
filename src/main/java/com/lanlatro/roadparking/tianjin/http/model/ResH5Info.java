/*
 * Binds a single page URL string from the JSON "PageUrl" key into a Serializable response.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResH5Info extends ResBase<ResH5Info> implements Serializable {

    @SerializedName("PageUrl")
    public String PageUrl;
}

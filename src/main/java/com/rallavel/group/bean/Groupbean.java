/*
 * Holds the data for one group row: a nullable Long id and eight text fields, read and written by
 * GroupbeanDao through the getters and setters.
 */
package com.rallavel.group.bean;

public class Groupbean {

    /**
     * Stays null unless a constructor, a setter or the DAO after an insert sets it; a null id lets
     * SQLite choose the key.
     */
    private Long id;
    private String huanxin;
    private String name;
    private String description;
    private String icon;
    private String city;
    private String district;
    /**
     * Coordinates are kept as strings, as stored in TEXT columns, so any numeric use must parse
     * them first.
     */
    private String latitude;
    private String longitude;

    public Groupbean() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public Groupbean(Long id) {
        this.id = id;
    }

    /**
     * The parameter order is the column order that GroupbeanDao uses when it calls this
     * constructor with values read by position, so reordering the parameters breaks reads.
     */
    public Groupbean(Long id, String huanxin, String name, String description, String icon, String city, String district, String latitude, String longitude) {
        this.id = id;
        this.huanxin = huanxin;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHuanxin() {
        return huanxin;
    }

    public void setHuanxin(String huanxin) {
        this.huanxin = huanxin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

/*
 * Holds one star record as plain fields with getters and setters. It is Serializable and is one of
 * the three entity types DaoSession registers a DAO for.
 */
package com.rallavel.group.bean;

import java.io.Serializable;

public class Starbean implements Serializable {

    /**
     * All fields are boxed types, so each may be null when not set, and unboxing a null one into
     * an int would throw.
     */
    private Long id;
    private Integer user_count;
    private String description;
    private Integer maxuser;
    private String name;
    private String icon;
    private String bar_huanxin_id;
    private Integer isAdd;

    public Starbean() {
    }

    public Starbean(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned by position. Swapping two Integer or two String arguments still
     * compiles but stores each value in the other's field.
     */
    public Starbean(Long id, Integer user_count, String description, Integer maxuser, String name, String icon, String bar_huanxin_id, Integer isAdd) {
        this.id = id;
        this.user_count = user_count;
        this.description = description;
        this.maxuser = maxuser;
        this.name = name;
        this.icon = icon;
        this.bar_huanxin_id = bar_huanxin_id;
        this.isAdd = isAdd;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUser_count() {
        return user_count;
    }

    public void setUser_count(Integer user_count) {
        this.user_count = user_count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getMaxuser() {
        return maxuser;
    }

    public void setMaxuser(Integer maxuser) {
        this.maxuser = maxuser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBar_huanxin_id() {
        return bar_huanxin_id;
    }

    public void setBar_huanxin_id(String bar_huanxin_id) {
        this.bar_huanxin_id = bar_huanxin_id;
    }

    public Integer getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Integer isAdd) {
        this.isAdd = isAdd;
    }

    @Override
    public String toString() {
		// Leaves out id, description and maxuser, and null fields print as the text null.
		return "Starbean [user_count=" + user_count + ",  name=" + name
				+ ", icon=" + icon + ", bar_huanxin_id=" + bar_huanxin_id
				+ ", isAdd=" + isAdd + "]";
	}

}

/*
 * Groups two counts and a year, all stored as strings, with a list of Invitations. No field has an
 * initializer, so every getter returns null until its setter runs.
 */
package com.rallavel.bean;

import java.util.ArrayList;

public class JsonRootBean
{
    private String receive_count;

    private String send_count;
    
    private String year;

    private ArrayList<Invitations> invitations;

    public String getReceive_count ()
    {
        return receive_count;
    }

    public void setReceive_count (String receive_count)
    {
        this.receive_count = receive_count;
    }

    public String getSend_count ()
    {
        return send_count;
    }

    public void setSend_count (String send_count)
    {
        this.send_count = send_count;
    }

    public void setYear(String year) {
		this.year = year;
	}
    public String getYear() {
		return year;
	}
    
    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean.
     */
    public ArrayList<Invitations> getInvitations() {
		return invitations;
	}
    public void setInvitations(ArrayList<Invitations> invitations) {
		this.invitations = invitations;
	}
}

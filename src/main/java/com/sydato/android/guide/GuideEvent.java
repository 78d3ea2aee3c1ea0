/*
 * Holds one row of the guidebook_event table as a mutable object whose nine fields are all boxed,
 * so any of them can be null to stand for a NULL column. GuideEventDao fills it from cursors and
 * reads it back through the getters when binding statements; the class itself does no validation
 * or conversion.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_event".
 */
public class GuideEvent {

    private Long id;
    private String name;
    /**
     * Start and end times are kept as the raw strings stored in the startTime and endTime columns;
     * nothing here parses or orders them.
     */
    private String localStartTimeString;
    private String localEndTimeString;
    private Float rank;
    private Integer maxCapacity;
    private Integer registeredAttendees;
    /**
     * Null means the waitlist column is NULL, which is distinct from false; the DAO stores true as
     * 1 and false as 0.
     */
    private Boolean waitlist;
    private String links;

    /**
     * The no-argument form leaves every field null, and the DAO would write that as an all-NULL
     * row apart from a key SQLite assigns on insert.
     */
    public GuideEvent() {
    }

    /**
     * Same as the full constructor with links set to null.
     */
    public GuideEvent(Long id, String name, String localStartTimeString, String localEndTimeString, Float rank, Integer maxCapacity, Integer registeredAttendees, Boolean waitlist) {
        this(id, name, localStartTimeString, localEndTimeString, rank, maxCapacity, registeredAttendees, waitlist, null);
    }

    public GuideEvent(Long id, String name, String localStartTimeString, String localEndTimeString, Float rank, Integer maxCapacity, Integer registeredAttendees, Boolean waitlist, String links) {
        this.id = id;
        this.name = name;
        this.localStartTimeString = localStartTimeString;
        this.localEndTimeString = localEndTimeString;
        this.rank = rank;
        this.maxCapacity = maxCapacity;
        this.registeredAttendees = registeredAttendees;
        this.waitlist = waitlist;
        this.links = links;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalStartTimeString() {
        return localStartTimeString;
    }

    public void setLocalStartTimeString(String localStartTimeString) {
        this.localStartTimeString = localStartTimeString;
    }

    public String getLocalEndTimeString() {
        return localEndTimeString;
    }

    public void setLocalEndTimeString(String localEndTimeString) {
        this.localEndTimeString = localEndTimeString;
    }

    public Float getRank() {
        return rank;
    }

    public void setRank(Float rank) {
        this.rank = rank;
    }

    public Integer getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(Integer maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public Integer getRegisteredAttendees() {
        return registeredAttendees;
    }

    public void setRegisteredAttendees(Integer registeredAttendees) {
        this.registeredAttendees = registeredAttendees;
    }

    public Boolean getWaitlist() {
        return waitlist;
    }

    public void setWaitlist(Boolean waitlist) {
        this.waitlist = waitlist;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }
}

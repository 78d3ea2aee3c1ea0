/*
 * A plain entity whose four nullable fields AlertDao maps to the columns of its table. The
 * four-argument constructor takes its values in column order, and AlertDao.readEntity uses it to
 * build an Alert from a cursor row.
 */
package com.sydato.android;

/**
 * Entity mapped to table "myalerts".
 */
public class Alert {

    /**
     * Null until the row is inserted; AlertDao.updateKeyAfterInsert then sets it to the new row
     * id.
     */
    private Long id;
    private String productIdentifier;
    private String eventIdString;
    private Integer alertTime;

    public Alert() {
    }

    public Alert(Long id, String productIdentifier, String eventIdString, Integer alertTime) {
        this.id = id;
        this.productIdentifier = productIdentifier;
        this.eventIdString = eventIdString;
        this.alertTime = alertTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getEventIdString() {
        return eventIdString;
    }

    public void setEventIdString(String eventIdString) {
        this.eventIdString = eventIdString;
    }

    public Integer getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(Integer alertTime) {
        this.alertTime = alertTime;
    }
}

package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage;

import java.util.Date;

/**
 * One of the user's appointments: its type ("Appointment", "MyAppointment", ...) and status come
 * from the server as they are (status 3 is a declined appointment).
 */
public final class Appointment {

    private final int id;
    private final String title;
    private final Date startTime;
    private final Date endTime;
    private final String notes;
    private final String appointmentType;
    private final int status;

    public Appointment(int id, String title, Date startTime, Date endTime, String notes, String appointmentType, int status) {
        this.id = id;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.notes = notes;
        this.appointmentType = appointmentType;
        this.status = status;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public Date getStartTime() { return startTime; }

    public Date getEndTime() { return endTime; }

    public String getNotes() { return notes; }

    public String getAppointmentType() { return appointmentType; }

    public int getStatus() { return status; }
}

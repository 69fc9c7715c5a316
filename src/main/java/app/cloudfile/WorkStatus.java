/*
 * Controller busy flag; downloadFiles and uploadFiles proceed only while it reads IDLE.
 */
package app.cloudfile;

public enum WorkStatus {

    /**
     * 空闲
     */
    IDLE,
    /**
     * 忙碌
     */
    RUNNING;
}

/*
 * Holds one recorded span as a start and an end calendar; both default to the moment the object is
 * built.
 */
package unnamed;

import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.GregorianCalendar;

public final class TimeRange extends BaseEntity implements Serializable
{
    public GregorianCalendar startTime  = new GregorianCalendar();
    public GregorianCalendar endTime    = new GregorianCalendar();
}

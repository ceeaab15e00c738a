/*
 * Turns a Date into its millisecond count since the Unix epoch, and turns such a count back into a
 * Date. Null passes through unchanged in both directions, so a nullable column stays nullable.
 */
package com.zalvotec.luckysphere;

import java.util.Date;

/**
 * Converts Date objects to Long timestamps and back for database storage.
 * 
 * IMPORTANCE:
 * - SQLite cannot store Date objects directly
 * - SQLite only supports basic types: INTEGER, REAL, TEXT, BLOB, NULL
 * - Date is stored as milliseconds since Unix epoch (January 1, 1970)
 * 
 * HOW IT WORKS:
 * - When saving: Date → Long timestamp
 * - When reading: Long timestamp → Date
 */
public final class DateConverter {
    
    /**
     * Convert Date to Long timestamp for storage in SQLite database.
     * 
     * @param date The Date object to convert (can be null)
     * @return Long timestamp in milliseconds since Unix epoch, or null if date is null
     */
    public final Long dateToTimestamp(Date date) {
        // getTime gives the epoch milliseconds, so the epoch itself becomes 0L. The ternary then
        // boxes the value into a Long.
        return date != null ? date.getTime() : null;
    }
    
    /**
     * Convert Long timestamp from database back to Date object.
     * 
     * @param value Long timestamp in milliseconds since Unix epoch (can be null)
     * @return Date object, or null if value is null
     */
    public final Date fromTimestamp(Long value) {
        if (value != null) {
            // Unboxing happens only after the null check. A value converts back to an equal Date
            // because both directions use whole milliseconds.
            return new Date(value);
        }
        return null;
    }
}

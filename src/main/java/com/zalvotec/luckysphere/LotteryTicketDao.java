/*
 * Declares every read and write on the lottery ticket table. There is one insert that yields the
 * new row id, an observable list of all tickets, and suspending lists and counts for the Mega
 * Millions and Powerball games.
 */
package com.zalvotec.luckysphere;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Data Access Object (DAO) for LotteryTicket entity.
 * 
 * Defines the database operations for storing and querying lottery tickets.
 * The suspending operations take a continuation and return their result through it.
 */
public interface LotteryTicketDao {
    
    Object insertTicket(LotteryTicket ticket, Continuation<? super Long> continuation);
    
    /**
     * This is the only query that does not suspend. Callers observe it for updates instead of
     * awaiting a single result.
     */
    LiveData<List<LotteryTicket>> getAllTickets();
    
    Object getMegaMillionsTickets(Continuation<? super List<LotteryTicket>> continuation);
    
    Object getPowerballTickets(Continuation<? super List<LotteryTicket>> continuation);
    
    Object getMegaMillionsTicketCount(Continuation<? super Integer> continuation);
    
    Object getPowerballTicketCount(Continuation<? super Integer> continuation);
    
    Object getTotalTicketCount(Continuation<? super Integer> continuation);
}

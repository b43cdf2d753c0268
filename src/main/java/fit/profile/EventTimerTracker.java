/*
 * Tracks running timer events per event group and forwards each incoming EventMesg, along with the
 * stop messages it creates, to the registered listeners. handle works on a clone and maps
 * deprecated types to current ones. It then updates the group's list of started timers: STOP types
 * drop matching entries, the all-types emit stops and empty the group, and START stops any timer
 * with the same event before storing a copy. The lists persist across calls, so output depends on
 * the order in which messages arrive.
 */
package fit.profile;

import com.garmin.fit.EventType;

import java.util.ArrayList;
import java.util.LinkedList;

public class EventTimerTracker implements ValueListener {
    /**
     * Number of lists the constructor builds; a group value indexes timersByGroup directly, so
     * only 0 to 255 are usable.
     */
    public int groupCount;
    /**
     * 255 is used when a message carries no group, and 254 when a deprecated begin, end or end-all
     * type is remapped.
     */
    public int unassignedGroup, defaultGroup;
    /**
     * Public list, called in order by notifyListeners for every forwarded and every created
     * message.
     */
    public ArrayList<ValueListener> listeners;
    public ArrayList<LinkedList<EventMesg>> timersByGroup;

    public EventTimerTracker() {
        int i;
        groupCount = 256;
        unassignedGroup = 255;
        defaultGroup = 254;
        listeners = new ArrayList<>();
        timersByGroup = new ArrayList<>();
        i = 0;
        while (i < groupCount) {
            timersByGroup.add(new LinkedList<>());
            i++;
        }
    }

    @Override
    public void handle(EventMesg data) {
        EventMesg timerMesg;
        EventMesg previousTimerMesg;
        int i;
        // Later setEventType calls act on this clone, not on the argument.
        EventMesg timerMesg2 = (EventMesg) MesgCloner.copy((Mesg) data);
        // Example: a START message with no group is stored in list 255.
        int group = unassignedGroup;
        if (timerMesg2.getEventGroup() != null) {
            group = timerMesg2.getEventGroup().shortValue();
        }
        if (timerMesg2.getEventType() != null) {
            // Map deprecated event types onto their current equivalents
            switch (timerMesg2.getEventType()) {
                // BEGIN_DEPRECIATED becomes START in group 254 whatever group the message names;
                // CONSECUTIVE_DEPRECIATED keeps its own group.
                case BEGIN_DEPRECIATED:
                    group = defaultGroup;
                    timerMesg2.setEventType(EventType.START);
                    break;
                case END_DEPRECIATED:
                    group = defaultGroup;
                    timerMesg2.setEventType(EventType.STOP);
                    break;
                case CONSECUTIVE_DEPRECIATED:
                    timerMesg2.setEventType(EventType.STOP);
                    break;
                case END_ALL_DEPRECIATED:
                    group = defaultGroup;
                    timerMesg2.setEventType(EventType.STOP_ALL);
                    break;
            }
            switch (timerMesg2.getEventType()) {
                // Matching timers are removed without any notice; only the incoming stop itself is
                // forwarded at the end.
                case STOP:
                case STOP_DISABLE:
                    i = 0;
                    while (i < timersByGroup.get(group).size()) {
                        if (timersByGroup.get(group).get(i).getEvent() == timerMesg2.getEvent()) {
                            timersByGroup.get(group).remove(i);
                        }
                        i++;
                    }
                    break;
                case STOP_ALL:
                    i = 0;
                    while (i < timersByGroup.get(group).size()) {
                        // Each stored timer whose event differs gets a copy turned into STOP,
                        // given the incoming timestamp when there is one, and sent before the
                        // incoming message.
                        if (timersByGroup.get(group).get(i).getEvent() != timerMesg2.getEvent()) {
                            timerMesg = (EventMesg) MesgCloner.copy((Mesg) timersByGroup.get(group).get(i));
                            DateTime2 timestamp = timerMesg2.getTimestamp();
                            timerMesg.setEventType(EventType.STOP);
                            if (timestamp != null) {
                                timerMesg.setTimestamp(timestamp);
                            }
                            notifyListeners(timerMesg);
                        }
                        i++;
                    }
                    // The group is emptied and the all-type is narrowed to STOP before forwarding.
                    timersByGroup.get(group).clear();
                    timerMesg2.setEventType(EventType.STOP);
                    break;
                case STOP_DISABLE_ALL:
                    i = 0;
                    while (i < timersByGroup.get(group).size()) {
                        // Same sweep as STOP_ALL, but both the created and the forwarded messages
                        // carry STOP_DISABLE.
                        if (timersByGroup.get(group).get(i).getEvent() != timerMesg2.getEvent()) {
                            timerMesg = (EventMesg) MesgCloner.copy((Mesg) timersByGroup.get(group).get(i));
                            DateTime2 timestamp = timerMesg2.getTimestamp();
                            timerMesg.setEventType(EventType.STOP_DISABLE);
                            if (timestamp != null) {
                                timerMesg.setTimestamp(timestamp);
                            }
                            notifyListeners(timerMesg);
                        }
                        i++;
                    }
                    timersByGroup.get(group).clear();
                    timerMesg2.setEventType(EventType.STOP_DISABLE);
                    break;
                case START:
                    // A new start first stops any running timer for the same event
                    i = 0;
                    while (i < timersByGroup.get(group).size()) {
                        if (timersByGroup.get(group).get(i).getEvent() == timerMesg2.getEvent()) {
                            previousTimerMesg = (EventMesg) MesgCloner.copy((Mesg) timersByGroup.get(group).get(i));
                            DateTime2 timestamp = timerMesg2.getTimestamp();
                            previousTimerMesg.setEventType(EventType.STOP);
                            if (timestamp != null) {
                                previousTimerMesg.setTimestamp(timestamp);
                            }
                            notifyListeners(previousTimerMesg);
                            timersByGroup.get(group).remove(i);
                        }
                        i++;
                    }
                    // Stores the result of another MesgCloner.copy call rather than timerMesg2,
                    // which is the object handed to listeners next.
                    timersByGroup.get(group).add((EventMesg) MesgCloner.copy((Mesg) timerMesg2));
                    break;
            }
            // Reached for every non-null type, including types no case handles; a null type
            // forwards nothing.
            notifyListeners(timerMesg2);
        }
    }

    /**
     * Each listener runs synchronously in list order; an exception from one stops delivery to the
     * rest.
     */
    public final void notifyListeners(EventMesg data) {
        for (ValueListener listener : listeners) {
            listener.handle(data);
        }
    }
}

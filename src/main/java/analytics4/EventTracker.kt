package analytics4

public interface EventTracker {
    public fun enableCollection()
    
    /**
     * FirebaseEventTracker accepts only StringParameter and IntParameter, and throws on any other
     * type.
     */
    public fun logEvent(event: EventName, vararg parameters: EventParameter)
    
    public fun logSimpleEvent(event: EventName)
    
    public interface EventName {
        public val id: String
    }
    
    public interface EventParameter {
        public val id: String
    }
    
    public interface IntParameter : EventParameter {
        public val value: Int
    }
    
    public interface StringParameter : EventParameter {
        public val value: String
    }
}

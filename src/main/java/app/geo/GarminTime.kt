package app.geo

// Time in milliseconds since an epoch that lies 631065600e3 milliseconds after the Unix epoch
@JvmInline
value class GarminTime(val millis: Long)

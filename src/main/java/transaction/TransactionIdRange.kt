package transaction

/** A range of transaction ids, both ends included. */
typealias TransactionIdRange = LongRange

/*
 * Unchecked exception whose message is the given name followed by the message's text in
 * parentheses.
 */
package com.garmin.explore.network.protobuf

import com.google.protobuf.Message

class ProtobufMissingRequiredOptional(name: String, message: Message) : RuntimeException("$name($message)")

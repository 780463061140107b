// Stand-in for the IM SDK's message body base class.
package com.easemob.chat;

public abstract class MessageBody {
}

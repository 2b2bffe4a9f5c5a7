// Stand-in for the framework's basic driver received frame (com.tridium.basicdriver.message).
package com.tridium.basicdriver.message;

public abstract class ReceivedMessage
{
}

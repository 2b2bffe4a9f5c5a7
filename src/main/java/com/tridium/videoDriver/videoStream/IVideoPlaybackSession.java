package com.tridium.videoDriver.videoStream;

/** A player's session: the destination of its streams. */
public interface IVideoPlaybackSession extends IVideoSession, IVideoDestination
{
}

// Stand-in for DKVideoPlayer's player engine type (com.dueeeke.videoplayer, not served here). The stand-in
// VideoView always plays through Android's MediaPlayer, so this type only names the engine in VideoView<P>.
package com.dueeeke.videoplayer.player;

public abstract class AbstractPlayer {
}

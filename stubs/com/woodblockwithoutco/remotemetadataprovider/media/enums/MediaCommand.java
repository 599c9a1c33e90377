// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.media), which is not served here.
package com.woodblockwithoutco.remotemetadataprovider.media.enums;

public enum MediaCommand {
    PLAY, PAUSE, NEXT, PREVIOUS
}

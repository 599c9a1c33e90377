// Stand-in for RemoteMetadataProvider (com.woodblockwithoutco.remotemetadataprovider.v18.media), which is not served here.
package com.woodblockwithoutco.remotemetadataprovider.v18.media.enums;

public enum MediaCommand {
    PLAY, PAUSE, NEXT, PREVIOUS
}

/*
 * Turns a download item into a manifest entry, replacing a null fileId or md5 with an empty
 * string.
 */
package app.lordevia

import map.models.DownloadItem
import map.lordevia.PreloadedMapPackageManifest

fun DownloadItem.toManifestItem(): PreloadedMapPackageManifest.Item =
    PreloadedMapPackageManifest.Item(
        name = name,
        remoteId = fileId.orEmpty(),
        md5 = md5.orEmpty(),
    )

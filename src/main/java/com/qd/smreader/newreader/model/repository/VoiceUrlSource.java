/*
 * Resolves a chapter's audio for an RxJava Single by loading an XML document from the given URL
 * and turning it into a MediaDataSource. The response must parse, carry result code "0" and have
 * an empty cmreaddata node. Only then is a paid chapter recorded as purchased, the download URL's
 * file name re-encoded, and the track fields read into an AudioTrackInfo. Every other path emits
 * exactly one error instead, labelled by the check that failed.
 */
package com.qd.smreader.newreader.model.repository;

import android.text.TextUtils;

import com.qd.http.okhttp.XmlHttpClient;
import com.qd.smreader.debug.log.Logger;
import com.qd.smreader.newreader.model.purchase.PurchaseManager;
import com.qd.smreader.voicebook.model.AudioTrackInfo;
import com.qd.smreader.voicebook.model.MediaDataSource;
import com.qd.smreader.zone.ZoneUrlUtils;
import com.qd.smreader.zone.novelzone.ROBookChapter;
import com.qd.smreaderlib.util.EncodeUtils;
import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

final class VoiceUrlSource implements SingleOnSubscribe<MediaDataSource> {
    final ChapterRepository model;
    final String url;
    final ROBookChapter chapter;

    VoiceUrlSource(ChapterRepository model, String url, ROBookChapter chapter) {
        this.model = model;
        this.url = url;
        this.chapter = chapter;
    }

    @Override
    public final void subscribe(SingleEmitter<MediaDataSource> emitter) {
        XmlHttpClient.getInstance();
        // A null document, for example when loading fails, ends the Single with ERROR_URL before
        // any parsing.
        Document document = XmlHttpClient.loadDocument(this.url);
        if (document == null) {
            emitter.onError(new Throwable("ERROR_URL"));
            return;
        }

        Element root = document.getDocumentElement();
        // A root with no children cannot hold any of the paths read below, so it is rejected as
        // ERROR_PARSE.
        if (root == null || !root.hasChildNodes()) {
            emitter.onError(new Throwable("ERROR_PARSE"));
            return;
        }

        String str = XmlUtils.getNodeText(root, "resultState/code");
        // Any code other than "0", including a missing node, falls through to the final
        // ERROR_PARSE branch.
        if ("0".equals(str)) {
            str = XmlUtils.getNodeText(root, "cmreaddata");
            // A non-empty cmreaddata node makes the request fail with "get url error" instead of
            // yielding audio.
            if (TextUtils.isEmpty(str)) {
                if (!this.chapter.isFree()) {
                    // Free chapters are not recorded; a paid one is registered under the id parsed
                    // from the request URL.
                    PurchaseManager.getInstance().addChapter(this.chapter, ZoneUrlUtils.parseId(this.url));
                }
                String audioUrl = XmlUtils.getNodeText(root, "data/item/downloadUrl");

                // URL-encode the file name part of the download URL
                try {
                    int lastSlash = audioUrl.lastIndexOf("/");
                    int lastDot = audioUrl.lastIndexOf(".");

                    // Only the name before the extension in the last path segment is encoded, and
                    // only when the dot comes after the slash. For "x/y/My Song.mp3", "My Song"
                    // becomes "My%20Song", giving "x/y/My%20Song.mp3". A URL such as "x.y/z" is
                    // left unchanged.
                    if (lastSlash > 0 && lastDot > lastSlash) {
                        String fileName = audioUrl.substring(lastSlash + 1, lastDot);
                        // Form-style URL encoding writes spaces as "+", so each one is replaced
                        // and the path gets "%20" instead.
                        fileName = EncodeUtils.urlEncode(fileName, "utf-8").replace("+", "%20");
                        StringBuilder sb = new StringBuilder(audioUrl.substring(0, lastSlash + 1));
                        sb.append(fileName);
                        sb.append(audioUrl.substring(lastDot));
                        audioUrl = sb.toString();
                    }
                } catch (Exception e) {
                    // A null download URL throws at lastIndexOf and lands here, so the source is
                    // still built, with a null URL.
                    Logger.error(e);
                }

                String kind = XmlUtils.getNodeText(root, "data/item/tracks/kind");
                String trackTitle = XmlUtils.getNodeText(root, "data/item/tracks/trackTitle");
                String dataIdStr = XmlUtils.getNodeText(root, "data/item/tracks/dataId");
                String isPaidStr = XmlUtils.getNodeText(root, "data/item/tracks/isPaid");
                String isFreeStr = XmlUtils.getNodeText(root, "data/item/tracks/isFree");
                String coverUrlSmall = XmlUtils.getNodeText(root, "data/item/tracks/coverUrlSmall");
                String coverUrlMiddle = XmlUtils.getNodeText(root, "data/item/tracks/coverUrlMiddle");
                String coverUrlLarge = XmlUtils.getNodeText(root, "data/item/tracks/coverUrlLarge");
                String durationStr = XmlUtils.getNodeText(root, "data/item/tracks/duration");
                String playSize32Str = XmlUtils.getNodeText(root, "data/item/tracks/playSize32");
                String playSize64Str = XmlUtils.getNodeText(root, "data/item/tracks/playSize64");
                // The two M4A sizes are passed on as raw strings, without numeric parsing.
                String playSize24M4aStr = XmlUtils.getNodeText(root, "data/item/tracks/playSize24M4a");
                String playSize64M4aStr = XmlUtils.getNodeText(root, "data/item/tracks/playSize64M4a");

                // Only the exact text "true" counts; a missing node or "TRUE" yields false.
                boolean isPaid = "true".equals(isPaidStr);
                boolean isFree = "true".equals(isFreeStr);
                // These zero defaults remain for any field whose text is missing or not a number.
                long dataId = 0;
                int duration = 0;
                int playSize32 = 0;
                int playSize64 = 0;

                // Each field is parsed on its own, so one missing field leaves the others.
                try {
                    dataId = Long.parseLong(dataIdStr);
                } catch (Exception e) {
                    Logger.error(e);
                }
                try {
                    duration = Integer.parseInt(durationStr);
                } catch (Exception e) {
                    Logger.error(e);
                }
                try {
                    playSize32 = Integer.parseInt(playSize32Str);
                } catch (Exception e) {
                    Logger.error(e);
                }
                try {
                    playSize64 = Integer.parseInt(playSize64Str);
                } catch (Exception e) {
                    Logger.error(e);
                }

                AudioTrackInfo info = new AudioTrackInfo(kind, trackTitle, dataId, isPaid, isFree,
                        coverUrlSmall, coverUrlMiddle, coverUrlLarge, duration, playSize32, playSize64,
                        playSize24M4aStr, playSize64M4aStr, "");
                MediaDataSource dataSource = new MediaDataSource(audioUrl, info);
                emitter.onSuccess(dataSource);
            } else {
                emitter.onError(new Throwable("get url error"));
            }
        } else {
            emitter.onError(new Throwable("ERROR_PARSE"));
        }
    }
}

/*
 * Receives document and annotation events from the room, keeps the list of open documents and the
 * current one, and passes page and drawing updates to the attached doc view as numbered handler
 * messages. Most room callbacks post their work through postToParent, update currentDoc and docs,
 * send a message to the handler taken from whichever GSDocView or GSDocViewGx was set last, and
 * then notify docListener. Outgoing actions such as page jumps, annotations and opening files or
 * bitmaps go through getRootHost().sendRoomCommand or sendMediaCommand. onStop drops the views,
 * the handler and the page cache directory.
 */
package app.docevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;

import com.gensee.pdu.GSDocView;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;

import app.annotation.AnnoBase;
import app.annotation.AnnoListener;
import app.annotation.AnnoPoint;
import app.annotation.AnnoShape;
import annotation.DocItem;
import annotation.DocPage;
import app.annotation.FreepenEx;
import app.listener.VideoStreamListener;
import chat.ChatSendCallback;
import app.sdk.ConfigRegistry;
import listeners.DocListener;
import app.presenter.HandlerPresenter;
import app.room.EventItem;
import app.room.LiveSdkCallbacks.LodListener;
import app.room.RoomService;
import stats.StatsReporter;
import util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 文档事件逻辑处理类
 */
public class DocEventImpl extends HandlerPresenter implements LodListener, AnnoListener, DocEvent {
	public static final String TAG = "DocEventImpl";

	/**
	 * Cut-off for freepen strokes (type 18) in onAnnoChanged: those arriving more than this many
	 * milliseconds after joinTime are replayed point by point, earlier ones are drawn at once.
	 */
	public static final int BURST_WINDOW_MS = 3000;

	public GSDocView docView;
	public GSDocViewGx docViewGx;

    public DocListener docListener;

	/**
	 * elapsedRealtime of the last successful join confirm, 0 after a failed one, so after a
	 * failure every stroke falls outside the burst window.
	 */
	public long joinTime;
	/**
	 * Counts openDoc calls that actually sent data; onStop resets it to 0.
	 */
	public int openCount;

	/**
	 * Document whose page the view shows; set by getDocAt and page jumps, cleared by onDocClosed
	 * and clearDocs.
	 */
	public DocItem currentDoc;

	/**
	 * 所有已打开的文档
	 */
	public List<DocItem> docs;
	/**
	 * Wall-clock time of the last handleAnno on the current document, used to measure the gap
	 * between freepen points.
	 */
	public long lastPointTime;
	/**
	 * New random value on each join confirm; here it is only logged.
	 */
	public int annoTmpUserId;
	/**
	 * Id counter for strokes started through intersects; starts at 1000, so the first new stroke
	 * gets 1001.
	 */
	public volatile long annoSeq;

	public DocEventImpl() {
		super();
		joinTime = 0L;
		openCount = 0;
		docs = new ArrayList<DocItem>(0);
		lastPointTime = 0;
		annoSeq = 1000;
	}

	/**
	 * Both setters share the one handler slot, so the view set last receives every message. The
	 * current page is resent with message 138 so a newly attached view shows it, and a replaced
	 * view that differs from the new one gets empty message 145.
	 */
	public void setDocView(GSDocView docView) {
		GenseeLog.a(TAG, "setDocView docView = " + docView);
		GSDocView tmp = this.docView;
		this.docView = docView;
		if (this.docView != null) {
			setHandler(this.docView.getHandler());
			this.docView.setAnnoAction(this);
			if (currentDoc != null) {
				DocPage docPage = currentDoc.getCurrentPage();
				if (docPage != null) {
					sendMessage(138, docPage);
				}
			}
		} else {
			setHandler(null);
		}
		if (tmp != null && !tmp.equals(this.docView)) {
			tmp.getHandler().sendEmptyMessage(145);
		}
	}

	/**
	 * Same steps as setDocView for the other view type; annotation callbacks are attached before
	 * the handler is taken here.
	 */
	public void setDocViewGx(GSDocViewGx docViewGx) {
		GenseeLog.a(TAG, "setDocViewGx docView = " + docViewGx);
		GSDocViewGx tmp = this.docViewGx;
		this.docViewGx = docViewGx;
		if (this.docViewGx != null) {
			this.docViewGx.setAnnoAction(this);
			GenseeLog.a(TAG, "setDocViewGx docHandler = " + this.docViewGx.getHandler());
			setHandler(this.docViewGx.getHandler());
			if (currentDoc != null) {
				DocPage docPage = currentDoc.getCurrentPage();
				if (docPage != null) {
					sendMessage(138, docPage);
				}
			}
		} else {
			setHandler(null);
		}

		if (tmp != null && !tmp.equals(this.docViewGx)) {
			tmp.getHandler().sendEmptyMessage(145);
		}
	}

	public void setDocListener(DocListener listener) {
		this.docListener = listener;
	}

	public VideoStreamListener videoStreamListener;

	/** Kept for the documents' video streams; the room reports none yet. */
	public void setVideoStreamListener(VideoStreamListener listener) {
		this.videoStreamListener = listener;
	}

	/**
	 * Selecting by index also makes that document current. An index past the end gives null; a
	 * negative index makes List.get throw.
	 */
	public DocItem getDocAt(int index) {
		synchronized (docs) {
			if (index < docs.size()) {
				Object o = docs.get(index);
				if (o instanceof DocItem) {
					currentDoc = (DocItem) o;
                   	return currentDoc;
				}
			}
		}
		return null;
	}

	@Override
	public DocItem getCurrentDoc() {
		return currentDoc;
	}

	@Override
	public List<DocItem> getDocs() {
		return docs;
	}

	@Override
	public int getOpenCount() {
		return openCount;
	}

	/**
	 * True only when the current document has a page that reports ready; callers make sure
	 * currentDoc is non-null first.
	 */
	private boolean isDocEditable() {
		DocPage docPage = currentDoc.getCurrentPage();
		return docPage != null && docPage.isReady();
	}

	@Override
	public void onDocJoinConfirm(final boolean bRet) {
		postToParent(new Runnable() {
            @Override
            public void run() {
				if (docListener != null) {
					docListener.onDocJoinConfirm(bRet);
				}
            }
        });
		// joinTime is set directly on the calling thread, not in the posted task, so the burst
		// window counts from when the callback arrives.
		annoTmpUserId = new Random().nextInt();


		if (bRet) {
			joinTime = SystemClock.elapsedRealtime();
		} else {
			joinTime = 0L;
		}
		GenseeLog.a(TAG, "onDocJoinConfirm bRet = " + bRet + " annoTmpUserId = " + annoTmpUserId);
	}

	@Override
	public void onDocOpened(final DocItem doc) {
		postToParent(new Runnable() {
			@Override
			public void run() {
				GenseeLog.a(TAG, "onDocOpened docId = " + doc.getDocId() + " docName = " + doc.getDocName());
				// The document is added before the listener runs, so getDocs already contains it
				// when onDocOpened is delivered.
				addDoc(doc);
				if (docListener != null) {
					docListener.onDocOpened(doc);
				}
			}
		});
	}

	@Override
	public void onDocRename(final int docId, final String name) {
		// Runs on the calling thread and changes no stored state.
		GenseeLog.a(TAG, "onDocRename name = " + name);
		if (docListener != null) {
			docListener.onDocRename(docId, name);
		}
	}

	@Override
	public void onDocGotoAnimation(final int docId, final int nPageId, final int nStep) {
		GenseeLog.a(TAG, "onDocGotoAnimation docId = " + docId + " pageId = " + nPageId + " step = " + nStep);
		postToParent(new Runnable() {
			@Override
			public void run() {
				DocPage docPage = null;
				if (currentDoc != null) {
					docPage = currentDoc.getCurrentPage();
				}
				// Only the page id is compared, so a step applies whenever the current document's
				// shown page has that id.
				if (docPage != null && docPage.getPageId() == nPageId) {
					docPage.setStep(nStep);
					sendMessage(142, docPage);
				}
			}
		});
	}

     @Override
     public void onDocPageChange(final int docId, final int pageId, final int aniId) {
         postToParent(new Runnable() {
             @Override
             public void run() {
                 onDocGotoPage(docId, pageId, aniId);
             }
         });
     }

	 @Override
	 public void onPageChanged(int docId, int pageId, int newDocId, int newPageId) {
		 GenseeLog.a(TAG, "onPageChanged docId = " + docId + " pageId = " + pageId + " newDocId = " + newDocId + " newPageId = " + newPageId);
	}

	/**
	 * Two paths: a jump to the page already shown in the current document only updates the step
	 * and sends message 142; otherwise the document is looked up, moved with gotoPage, made
	 * current, the listener gets the change and page size, and message 138 follows if the page is
	 * ready. Unknown doc ids are ignored.
	 */
	private void onDocGotoPage(int docId, int pageId, int nStep) {
		GenseeLog.a(TAG, "onDocGotoPage docId = " + docId + " pageId = " + pageId + " aniStep = " + nStep);
		DocItem doc = getCurrentDoc();
		boolean toDocView = false;
		if (doc != null && docId == doc.getDocId()) {
			DocPage docPage = doc.getCurrentPage();
			if (docPage != null && docPage.getPageId() == pageId) {
				toDocView = true;
				docPage.setStep(nStep);
				sendMessage(142, docPage);
			}
		}

		if (!toDocView) { // 跳页的文档不是当前的文档或页不同则调用
			doc = findDoc(docId);
			if (doc != null) {
				DocPage docPage = doc.gotoPage(pageId, nStep);
				currentDoc = doc;
				if (null != docListener) {
					docListener.onDocPageChange(docId, pageId, nStep);
					if (docPage != null) {
					 	docListener.onPageSize(docPage.getWidth(),docPage.getHeight());
					}
				}


				if (isDocEditable()) {
					sendMessage(138, docPage);
				}
			}
		}

	}

	public static void initCacheDir(Context context) {
		// onStop deletes this same directory recursively.
		DocPage.setCacheDir(FileUtil.getExternalCachePath(context, "rtsdk"));
	}

	@Override
	public void onDocPageReady(final int docId, final DocPage page, final byte[] data) {
		if (page == null) {
			return;
		}

		// data must be non-null here, since its length is read before the task is posted.
		GenseeLog.a(TAG, "onDocPageReady docId = " + docId + " pageId = " + page.getPageId() + " data len = " + data.length);
		postToParent(new Runnable() {

			@Override
			public void run() {
				page.setDocId(docId);
				DocPage currentPage = null;
				DocItem doc = null;
				boolean bCurrentPage = false;
				// bCurrentPage is true only when the arriving page is the one shown. Example:
				// current doc 7 showing page 3: page 3 arriving stores its data and sends message
				// 140; page 4 stores its data without a message.
				if (currentDoc != null && currentDoc.getDocId() == docId) {
					doc = currentDoc;
					currentPage = currentDoc.getCurrentPage();
					if (currentPage != null && currentPage.getPageId() == page.getPageId()) {
						bCurrentPage = true;
					}
				} else {
					doc = findDoc(docId);
				}

				// The page is added only when no current page was found, which covers every
				// document other than the current one and a current document with no shown page.
				if (doc != null && currentPage == null && doc.addPage(page)) {
					currentPage = page;
				}

				if (doc != null) {
					// ConfigRegistry.useLegacyApi chooses which setter stores the page bytes.
					if (ConfigRegistry.useLegacyApi) {
						doc.setPageDataLegacy(page.getPageId(), data, bCurrentPage);
					} else {
						doc.setPageData(page.getPageId(), data, bCurrentPage);
					}
					if (bCurrentPage) {
						sendMessage(140, currentPage);
					}
				}
				if (docListener != null) {
					docListener.onDocPageReady(docId, page, data);
				}
			}
		});
	}

	@Override
	public void onDocSavedOnServer(final int docId, final boolean bRet, final boolean isUserRequest) {
		GenseeLog.a(TAG, "onDocSavedOnServer docId = " + docId + " bRet = " + bRet);
		postToParent(new Runnable() {

			@Override
			public void run() {
				DocItem doc = null;
				if (currentDoc != null && currentDoc.getDocId() == docId) {
					doc = currentDoc;
				} else {
					doc = findDoc(docId);
				}

				if (doc != null) {
					// Save state is stored as 1 on success and 0 on failure.
					doc.setSaveState((byte) (bRet ? 1 : 0));
				}
				if (docListener != null) {
					docListener.onDocSavedOnServer(docId, bRet, isUserRequest);
				}
			}
		});
	}

	@Override
	public void onDocClosed(final int docId) {
		postToParent(new Runnable() {
			@Override
			public void run() {
				GenseeLog.a(TAG, "onDocClosed docId = " + docId);
				if (currentDoc != null && currentDoc.getDocId() == docId) {
					// Message 146 carries the id of the shown document before currentDoc is
					// cleared.
					sendMessage(146, docId);
					currentDoc = null;
				}
				// A fresh DocItem is used as the search key, so removal depends on DocItem.equals
				// matching documents by id.
				removeDoc(new DocItem(docId));
				if (docListener != null) {
					docListener.onDocClosed(docId);
				}
			}
		});
	}

	/**
	 * Checks the current document first, then scans the list; returns null for an unknown id.
	 */
	private DocItem findDoc(int docId) {
		if (currentDoc != null && currentDoc.getDocId() == docId) {
			return currentDoc;
		}
		synchronized (docs) {
			for (Object o : docs) {
				if (o instanceof DocItem) {
					DocItem doc = (DocItem) o;
					if (doc != null && doc.getDocId() == docId) {
						return doc;
					}
				}
			}
		}
		return null;
	}

	@Override
	public boolean isCurrentDoc(DocItem doc) {
		return doc != null && currentDoc != null && doc.getDocId() == currentDoc.getDocId();
	}

	// resends the current page to the room
	@Override
	public void syncCurrentPage() {
		// Only a host or presenter resends, and nothing is sent without a current document and
		// page.
		if (StatsReporter.getInstance().isHost() || StatsReporter.getInstance().isPresenter()) {
			if (currentDoc != null) {
				DocPage docPage = currentDoc.getCurrentPage();
				if (docPage != null) {
					getRootHost().sendRoomCommand(currentDoc.getDocId(), docPage.getPageId(), true, null);
				}
			}
		}
	}

	@Override
	public void onAnnoChanged(final int docId, final int pageId, final AnnoBase anno) {
		postToParent(new Runnable() {
			@Override
			public void run() {
				// Types 1, 9 and 17 go to handlePoint, 3 and 23 to handleStroke, 2, 4 to 8, 16 and
				// 19 to 22 to handleAnno; other types are dropped.
				switch (anno.getType()) {
				case 1:
				case 9:
					handlePoint(anno);
					break;
				case 3:
				case 23:
					handleStroke(anno);
					break;
				case 2:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 22:
					handleAnno(anno);
					break;
				case 16:
					handleAnno(anno);
					break;
				case 17:
					handlePoint(anno);
					break;
				case 18:
					// Example: joined at 10000 ms, a stroke at 12000 ms (gap 2000) is drawn whole
					// as a copy, one at 14000 ms (gap 4000) is replayed by sendAnnoBurst.
					long nNow = SystemClock.elapsedRealtime(); 
					if (nNow - joinTime > BURST_WINDOW_MS) {
						sendAnnoBurst((FreepenEx) anno);
					} else {
						FreepenEx pen = FreepenEx.copy((FreepenEx) anno);
						pen.setPoints(((FreepenEx) anno).getPoints());
						pen.setStepType(((FreepenEx) anno).getStepType());
						handleAnno(pen);
					}
					break;
				case 19:
				case 20:
				case 21:
					handleAnno(anno);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onPointChanged(final int docId, final int pageId, final long llAnnoId) {
		GenseeLog.a(TAG, "onDocRemoveAnno docId = " + docId + " pageId = " + pageId + " llAnnoId = " + llAnnoId);
		postToParent(new Runnable() {
			@Override
			public void run() {
				// A removal is modelled as a shape carrying only the removed id and routed through
				// handleStroke, so it reaches the owning document's onStroke.
				AnnoShape anno = new AnnoShape();
				anno.setDocId(docId);
				anno.setPageId(pageId);
				anno.setRemovedId(llAnnoId);
				handleStroke(anno);
			}
		});
	}

	private void handlePoint(AnnoBase anno) {
		if (anno == null) {
			return;
		}

		GenseeLog.a(TAG, "onPoint p = " + anno);
		// Annotations for other documents update that document's state without any message to the
		// view.
		if (currentDoc == null || currentDoc.getDocId() != anno.getDocId()) {
			DocItem doc = findDoc(anno.getDocId());
			if (doc != null) {
				doc.onPoint(anno);
			}
			return;
		}

		if (currentDoc.onPoint(anno)) {
			if (isDocEditable()) {
				// A pending 135 is dropped before sending a new one, so at most one stays queued.
				removeMessages(135);
				sendMessage(135, null);
			}
		}
	}

	private void handleStroke(AnnoBase anno) {
		if (anno == null) {
			return;
		}

		if (currentDoc == null || currentDoc.getDocId() != anno.getDocId()) {
			DocItem doc = findDoc(anno.getDocId());
			if (doc != null) {
				doc.onStroke(anno);
			}
			return;
		}

		// Unlike handlePoint, each change queues its own message 144.
		if (currentDoc.onStroke(anno)) {
			if (isDocEditable()) {
				sendMessage(144, null);
			}
		}
	}

	private void handleAnno(AnnoBase anno) {
		if (anno == null) {
			return;
		}

		if (currentDoc == null || currentDoc.getDocId() != anno.getDocId()) {
			DocItem doc = findDoc(anno.getDocId());
			if (doc != null) {
				doc.onAnno(anno);
			} 
			return;
		}

		// The interval is measured only for annotations on the current document, since other
		// documents return above.
		long nCur = System.currentTimeMillis();
		long nInterval = nCur - lastPointTime;
		lastPointTime = nCur;
		int action = currentDoc.onAnno(anno);
		if (isDocEditable()) {
			// -1 sends nothing. A freepen point is sent 100 ms later, and one arriving under 10 ms
			// after the previous drops the pending 136 first, so a rapid burst draws once.
			// Example: points at t=0 and t=5 leave only the second, drawn at t=105. Other
			// annotations send 136 for 0 or 141 for 1.
			if (action != -1) {
				if (anno instanceof FreepenEx) {
					if (nInterval < 10) {
						removeMessages(136);
					}
					sendMessageDelayed(136, anno, 100);
				} else if (action == 0) {
					sendMessage(136, anno);
				} else if (action == 1) {
					sendMessage(141, anno);
				}
			}
		}
	}

	// replays a packed stroke point by point
	private void sendAnnoBurst(final FreepenEx anno) {
		// Thread.sleep runs inside the posted task, so the replay holds the thread that runs it
		// for the whole stroke.
		postToParent(new Runnable() {
			@Override
			public void run() {
				// The stroke's duration is split evenly over its points and each sleep is kept
				// between 1 and 100 ms: 500 ms over 10 points gives 50 ms, 5000 ms gives 100 ms,
				// and 5 ms gives 0, raised to 1.
				List<AnnoPoint> points = anno.getPointList();
				int size = points.size();
				if (size > 0) {
					int duration = anno.getDuration() / size;
					int type = anno.getStepType();
					int idx = 0;
					for (AnnoPoint p : points) {
						FreepenEx pack = FreepenEx.copy(anno);
						pack.setPoints(new AnnoPoint[] {p});
						// Step types are rewritten per point: 1 makes the first point 1 and the
						// rest 2, 2 keeps all at 2, 3 makes the last 3 and the rest 2, and any
						// other type gives first 1, last 3 and middle 2. A single point under the
						// default becomes 3, because the last-point test comes first.
						switch (type) {
						case 1:
							if (idx == 0) {
								pack.setStepType(1);
							} else {
								pack.setStepType(2);
							}
							break;
						case 2:
							pack.setStepType(2);
							break;
						case 3:
							if (idx == size - 1) {
								pack.setStepType(3);
							} else {
								pack.setStepType(2);
							}
							break;
						default:
							if (idx == size - 1) {
								pack.setStepType(3);
							} else if (idx == 0) {
								pack.setStepType(1);
							} else {
								pack.setStepType(2);
							}
							break;
						}
						idx++;
						handleAnno(pack);
						if (duration > 100) {
							duration = 100;
						} else if (duration <= 0) {
							duration = 1;
						}
						
						if (duration > 0) {
							try {
								Thread.sleep(duration);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	@Override
	public boolean docRemoteOpen(String path, String desc, ChatSendCallback callback) {
		GenseeLog.a(TAG, "docRemoteOpen path = " + path + " fileName " + desc);
		// Rejects a null or empty path or description, or a path that is not an existing regular
		// file, returning false without sending.
		if (path == null || "".equals(path) || desc == null || "".equals(desc)) {
			GenseeLog.b(TAG, "docRemoteOpen Error path = " + path + " desc " + desc);
			return false;
		}
		File file = new File(path);
		if (!file.isFile() || !file.exists()) {
			GenseeLog.b(TAG, "docRemoteOpen Error path = " + path + " is not a file or not exist");
			return false;
		}

		return getRootHost().sendRoomCommand(path, desc, callback);
	}

	@Override
	public void openDoc(String name, byte[] data, int width, int height) {
		GenseeLog.a(TAG, "openDoc data len = " + (data == null ? 0 : data.length));
		// Null or empty data sends nothing and leaves openCount unchanged.
		if (data != null && data.length > 0) {
			openCount++;
			OpenDocTask task = new OpenDocTask(this, width, height, data);
			getRootHost().sendRoomCommand(name, 5, task);
		}
	}

	@Override
	public void openBitmap(String name, Bitmap oldbmp) {
		if (oldbmp == null || oldbmp.isRecycled()) {
			return;
		}

		int width = oldbmp.getWidth();
		int height = oldbmp.getHeight();
		Bitmap tmpbmp = null;
		try {
			final int maxSize = 512000;
			// Images over 512000 pixels are scaled by the square root of 512000 / (width ×
			// height), which keeps the aspect ratio: 1000×1000 gives scale ≈ 0.7155, about 715×715
			// pixels. If scaling throws, the original bitmap is used.
			if (width * height > maxSize) {
				double scale = (double) maxSize / width / height;
				scale = Math.sqrt(scale);
				Matrix matrix = new Matrix();
				matrix.setScale((float)scale, (float)scale);
				tmpbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, false);
				oldbmp = tmpbmp;
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (oldbmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
			try {
				baos.flush();
				// The dimensions sent are those of the bitmap actually compressed, scaled or not.
				openDoc(name, baos.toByteArray(), oldbmp.getWidth(), oldbmp.getHeight());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Only the scaled copy is recycled; the caller's bitmap is left untouched.
		if (tmpbmp != null) {
			tmpbmp.recycle();
		}
	}

	@Override
	public boolean gotoDocById(int docId, boolean resetStep, ChatSendCallback callback) {
		return getRootHost().sendRoomCommand(docId, resetStep, callback);
	}

	@Override
	public boolean gotoDocByName(String name, boolean resetStep, ChatSendCallback callback) {
		return getRootHost().sendRoomCommand(name, resetStep, callback);
	}

	@Override
	public boolean applyFlag(AnnoBase anno, boolean bAll) {
		RoomService host = getRootHost();
		// Needs a current document and a host. The doc id comes from the current document and the
		// page id from the annotation. bAll sends one page-wide command without the annotation;
		// otherwise the single annotation goes out as a media command.
		if (currentDoc == null || host == null) {
			return false;
		}

		int docId = currentDoc.getDocId();
		int pageId = anno.getPageId();
		GenseeLog.a(TAG,"deleteAnno " + anno.toString());
		if (bAll) { 
			return host.sendRoomCommand(docId, pageId, null);
		} else {
			return host.sendMediaCommand(docId, pageId, anno, null);
		}
	}

	@Override
	public void gotoAnimation(DocPage page, int stepId, boolean resetStep, ChatSendCallback callback) {
		RoomService host = getRootHost();
		if (page == null|| host == null) {
			// Failure is reported through the callback as false with error 0.
			if (callback != null) {
				callback.onResult(false, 0, "gotoAnimation");
			}
			return;
		}
		host.sendRoomCommand(page.getDocId(), page.getPageId(), stepId, resetStep, callback);
	}

	@Override
	public void gotoPage(DocPage page, boolean resetStep, ChatSendCallback callback) {
		RoomService host = getRootHost();
		if (page != null && host != null) {
			// The view switches locally before the room command is sent, whatever the room's
			// answer.
			sendMessage(138, page);
			host.sendRoomCommand(page.getDocId(), page.getPageId(), resetStep, callback);
		} else {
			if (callback != null) {
				callback.onResult(false, 0, "switchPage");
			}
			GenseeLog.e(TAG, "gotoPage page = " + page + " routine = " + host);
		}
	}

	@Override
	public boolean intersects(AnnoBase anno, ChatSendCallback callback) {
		RoomService host = getRootHost();
		
		// Returns false without a current document or host; otherwise the annotation is stamped
		// with the current doc id and, if known, the current user id before sending.
		if (currentDoc == null || host == null) {
			return false;
		}
		anno.setDocId(currentDoc.getDocId());
		EventItem item = StatsReporter.getInstance().getCurrent();
		if (item != null) {
			anno.setUserId(item.getUserId());
		}
		AnnoBase sent = anno;
		if (anno instanceof FreepenEx && ((FreepenEx) anno).getStepType() == 1) {// a new stroke gets a fresh id and is sent as a copy
			annoSeq++;
			if (annoSeq >= Long.MAX_VALUE) {
				annoSeq = 1000;
			}
			anno.setAnnoId(annoSeq);
			GenseeLog.a(TAG,"sendAnno copy anno = " + anno);
			FreepenEx pen = new FreepenEx();
			pen.setType(anno.getType());
			pen.setAnnoId(anno.getAnnoId());
			pen.setDocId(anno.getDocId());
			pen.setPageId(anno.getPageId());
			pen.setUserId(anno.getUserId());
			FreepenEx p = (FreepenEx) anno;
			pen.setColor(p.getColor());
			pen.setPointList(Arrays.asList(p.getPoints()));
			pen.setPenWidth(p.getPenWidth());
			pen.setPenAlpha((byte)p.getPenAlpha());
			pen.setStepType(p.getStepType());
			sent = pen;
		}
		final AnnoBase sentAnno = sent;
		
		return host.sendRoomCommand(sentAnno.getDocId(), sentAnno.getPageId(), sentAnno, new ChatSendCallback() {
			@Override
			public void onResult(boolean result, int error, String descript) {
				// After any result, the caller's annotation carries the id of the copy that was
				// sent.
				if (sentAnno instanceof FreepenEx && ((FreepenEx) sentAnno).getStepType() == 1) {
					anno.setAnnoId(sentAnno.getAnnoId());
				}
				
				if (callback != null) {
					callback.onResult(result, error, descript);
				}
			}
		});
	}

	@Override
	public void onStop() {
		// docs and currentDoc are kept here; clearDocs empties them.
		openCount = 0;
		docView = null;
		docViewGx = null;
		setHandler(null);
		String path = DocPage.getCacheDir();
		if (path != null) {
			FileUtil.deleteRecursively(new File(path));
		}
	}

	private void addDoc(DocItem doc) {
		synchronized (TAG) {
			// Documents already in the list by equals are not added twice.
			if (!docs.contains(doc)) {
				docs.add(doc);
			}
		}
	}
	
	private void removeDoc(Object doc) {
		synchronized (TAG) {
			int idx = docs.indexOf(doc);
			if (idx != -1) {
				docs.remove(idx);
			}
		}
	}

	public void clearDocs() {
		synchronized (docs) {
			// Before clearing, each document is marked selected only if it equals the current one.
			for (DocItem doc : docs) {
				if (doc != null) {
					doc.setSelected(doc.equals(currentDoc));
				}
			}
			currentDoc = null;
			docs.clear();
		}
	}

	@Override
	public String getDebugName() {
		return TAG;
	}
}

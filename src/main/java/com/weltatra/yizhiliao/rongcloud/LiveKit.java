/*
 * Connects to the RongCloud IM service, sends private messages, and turns incoming messages into
 * stored chat records and app events. Every outcome is fanned out to the registered Android
 * Handlers as a Message whose what is one of the MESSAGE_ or LOGIN_ codes, and some outcomes are
 * also sent as Context broadcasts. init must run before connect, because it registers the custom
 * message types and listeners and stores the Context that later broadcasts use. Stored records and
 * outgoing callbacks are matched through the ID that getMessageId builds, so both sides must
 * produce the same string for the same message.
 */
package com.weltatra.yizhiliao.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.chat.haya.R;
import com.weltatra.web.callback.HttpCallback;
import com.weltatra.yizhiliao.base.MyApplication;
import com.weltatra.yizhiliao.db.BroadcasterCache;
import com.weltatra.yizhiliao.db.ChatRecordDao;
import com.weltatra.yizhiliao.entity.ChatRecord;
import com.weltatra.yizhiliao.entity.MessageBase;
import com.weltatra.yizhiliao.entity.SimpleBroadcaster;
import com.weltatra.yizhiliao.api.ApiClient;
import com.weltatra.yizhiliao.model.SystemMsg;
import com.weltatra.yizhiliao.result.BroadcasterInfoResult;
import com.weltatra.yizhiliao.rongcloud.ui.message.BaseMsgView;
import com.weltatra.yizhiliao.rongcloud.ui.message.CallStatusMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.GameMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.GetGiftMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.GiftMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.TipsMessage;
import com.weltatra.yizhiliao.rongcloud.ui.message.VideoMessage;
import com.weltatra.yizhiliao.utils.MessageController;
import com.weltatra.yizhiliao.utils.ExtraDispatcher;
import com.weltatra.yizhiliao.utils.BlockManager;
import com.weltatra.yizhiliao.utils.JsonUtils;
import com.weltatra.yizhiliao.utils.LogUtils;
import com.weltatra.yizhiliao.utils.SpUtils2;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveKit {
	/**
	 * Holds the client returned by connect; init resets it to null, and logout acts only while it
	 * is non-null.
	 */
	public static RongIMClient roomImClient;

	/**
	 * Values placed in android.os.Message.what for the handlers; MESSAGE_ARRIVED and MESSAGE_SENT
	 * are also the direction argument of getMessageId.
	 */
	public final static int MESSAGE_ARRIVED = 0;
	public final static int MESSAGE_SENT = 1;
	public final static int MESSAGE_LIKE = 2;
	public static final int MESSAGE_GIFT = 3;
	public static final int MESSAGE_ROOM = 4;
	public static final int MESSAGE_PRIVATE = 5;
	public static final int MESSAGE_UPDATEINFO = 6;
	public static final int MESSAGE_GAME =7;
	public static final int MESSAGE_VIDEO_GAME = 8;
	public static final int MESSAGE_GET_GIFT= 9;
	public static final int MESSAGE_CHECK = 10;
	public static final int MESSAGE_SEND_ERROR = -1;

	public static final String SEND_LIKE = "SEND_LIKE";
	public static final String DOWN_MIC = "DOWN_MIC";
	public static final String UP_MIC = "UP_MIC";
	public static final String INTO_ROOM = "INTO_ROOM";
	public static final String OUT_ROOM = "OUT_ROOM";
	public static final String SEND_GIFT = "SEND_GIFT";
	public static final String GAG_ON = "GAG_ON";
	public static final String GAG_OFF = "GAG_OFF";

	/**
	 * Connection outcome codes sent to the handlers, with no obj except LOGIN_onError, which
	 * carries the error's message text.
	 */
	public static final int LOGIN_Success = 1000;
	public static final int LOGIN_TokenIncorrect = 1002;
	public static final int LOGIN_onError = 1003;
	
	public static int giftNum = 1;
	/** 按服务器国家索引的用户 ID 前缀 **/
	public static final String[] serverLocal = new String[] { "id-id","id-id","id-id","id-id"};

	private static String currentRoomId;
	private static UserInfo currentUser;
	/**
	 * Context from init, used for string resources and every sendBroadcast call below; it is null
	 * until init runs.
	 */
	private static Context mContext;
	
	/**
	 * Filled by registerMessageView and read by getRegisterMessageView, keyed by the exact content
	 * class; a later put for the same class replaces the earlier view.
	 */
	private static HashMap<Class<? extends MessageContent>, Class<? extends BaseMsgView>> msgViewMap =
			new HashMap<Class<? extends MessageContent>, Class<? extends BaseMsgView>>();
	// Messages arrive on the IM client's thread while screens add and remove handlers.
	private static List<Handler> eventHandlerList = new CopyOnWriteArrayList<>();
	
	
	/**
	 * The contains check keeps a handler from being added twice, so each event reaches it once.
	 */
	public static void addEventHandler(Handler handler) {
		if (!eventHandlerList.contains(handler)) {
			eventHandlerList.add(handler);
		}
	}
	/**
	 * Connects the IM client with the token; the result reaches the handlers as LOGIN_Success,
	 * LOGIN_TokenIncorrect or LOGIN_onError.
	 */
	public static void connect(String token) {
		// Uses the shared rongConnectCallback, which needs MyApplication's broadcaster to be set
		// before the connection succeeds.
		connect(token, rongConnectCallback);
	}
	public static UserInfo getCurrentUser() {
		return currentUser;
	}

	/**
	 * Strips the first five characters when the ID is longer than five and contains a dash, e.g.
	 * "abcd-42" gives "42"; any other ID, such as "12345", gives an empty string.
	 */
	private static String getFriendId(String targetId) {
		if (targetId.contains("-") && targetId.length() > 5) {
			return targetId.substring(5);
		} else
			return "";
	}

	/**
	 * Builds the key that ChatRecordDao looks records up by: a head naming the other party or the
	 * current user, then a per-type stamp.
	 */
	public static String getMessageId(int type, io.rong.imlib.model.Message message) {
		// type:0 接收 type:1 发出
		String headId = "";
		// For received messages the head comes from the target ID, else from the sender's
		// UserInfo, else "0", which has no underscore after it.
		if (type == 0) {
			if (message.getTargetId() != null) {
				headId = getFriendId(message.getTargetId()) + "_";
			} else if (message.getContent().getUserInfo() != null) {
				headId = getFriendId(message.getContent().getUserInfo().getUserId()) + "_";
			} else {
				headId = "0";
			}
		} else {
			headId = SpUtils2.getInstance().getUid() + "_";
		}

		// Classes are compared exactly, so subclasses fall through; text and the Tips, Game and
		// CallStatus types use the server sent time when their own field is empty or null, e.g. a
		// sent TextMessage with extra "abc" from uid 7 gives "7_abc".
		if (message.getContent().getClass() == TextMessage.class) {
			if (!TextUtils.isEmpty(((TextMessage) message.getContent()).getExtra())) {
				return headId + ((TextMessage) message.getContent()).getExtra();
			} else
				return headId + message.getSentTime();
		} else if (message.getContent().getClass() == GiftMessage.class) {
			return headId + ((GiftMessage) message.getContent()).getSendTime();
		} else if (message.getContent().getClass() == ImageMessage.class) {
			return headId + ((ImageMessage) message.getContent()).getExtra();
		} else if (message.getContent().getClass() == VideoMessage.class) {
			return headId + ((VideoMessage) message.getContent()).getSendTime();
		} else if (message.getContent().getClass() == TipsMessage.class) {
			if (((TipsMessage) message.getContent()).getSendTime() != null) {
				return headId + ((TipsMessage) message.getContent()).getSendTime();
			} else
				return headId + message.getSentTime();
		}else if (message.getContent().getClass() == GameMessage.class) {
			if (((GameMessage) message.getContent()).getSendTime() != null) {
				return headId + ((GameMessage) message.getContent()).getSendTime();
			} else
				return headId + message.getSentTime();
		}else if (message.getContent().getClass() == CallStatusMessage.class) {
			CallStatusMessage callStatusMessage = (CallStatusMessage) message.getContent();
			if (callStatusMessage.getSendTime() != null) {
				return headId + callStatusMessage.getSendTime();
			} else
				return headId + message.getSentTime();
		}
		// GetGiftMessage and any unlisted type give an empty ID.
		return "";
	}

	public static Class<? extends BaseMsgView> getRegisterMessageView(
			Class<? extends MessageContent> cls) {
		return msgViewMap.get(cls);
	}
	/**
	 * Fetches the broadcaster profile, stores it in MyApplication and tells the handlers with
	 * MESSAGE_UPDATEINFO and a null obj.
	 */
	private static void getSelfInfo() {
		ApiClient.getInstance().getBroadcasterInfo(new HttpCallback() {

			@Override
			public void onSuccess(String response) {
				LogUtils.log("loginRongCloud", response);
				if (!TextUtils.isEmpty(response)) {
					BroadcasterInfoResult res = JsonUtils.fromJson(response, BroadcasterInfoResult.class);
					// Only result 0 with non-null data counts as success; a failed parse is only
					// logged, and an empty response is silently ignored.
					if (res != null && res.getResult() == 0 && res.getData() != null) {
						LogUtils.log("刷新用户信息", response);
						MyApplication.setBroadcaster(res.getData());
						handleEvent(MESSAGE_UPDATEINFO, null);
					} else {
						LogUtils.log("loginRongCloud", "解析失败");
					}					
				}
			}

		});
	}
	/** 按服务器国家取用户 ID 前缀 **/
	public static String getUidprefix() {
		// The stored index must be 0 to 3 to fit serverLocal; any other value throws
		// ArrayIndexOutOfBoundsException.
		int serverCountry = SpUtils2.getInstance().getInt("serverCountry");
		return serverLocal[serverCountry];
	}
	public static void notifyTokenIncorrect() {
		handleEvent(LOGIN_TokenIncorrect);
	}

	/**
	 * Each handler gets its own obtained Message, because one Message instance cannot be queued on
	 * two handlers.
	 */
	private static void handleEvent(int what) {
		for (Handler handler : eventHandlerList) {
			android.os.Message m = android.os.Message.obtain();
			m.what = what;
			handler.sendMessage(m);
		}
	}
	
	private static void handleEvent(int what, Object obj) {
		for (Handler handler : eventHandlerList) {
			android.os.Message m = android.os.Message.obtain();
			m.what = what;
			m.obj = obj;
			handler.sendMessage(m);
		}
	}

	private static void handleEvent(int what, int arg1,int arg2, Object obj) {
		for (Handler handler : eventHandlerList) {
			android.os.Message m = android.os.Message.obtain();
			m.what = what;
			m.arg1 = arg1;
			m.arg2 = arg2;
			m.obj = obj;
			handler.sendMessage(m);
		}
	}
	/**
	 * Must run before connect and before any message arrives, since the listeners set here call
	 * handleEvent and use mContext.
	 */
	public static void init(Context context) {
		roomImClient = null;
		mContext = context;
		RongIMClient.init(context,"YOUR_RONGCLOUD_APP_KEY");
		// 注册相关消息类型
		registerMessageType(VideoMessage.class);
		registerMessageType(TextMessage.class);
		registerMessageType(GiftMessage.class);
		registerMessageType(ImageMessage.class);
		registerMessageType(TipsMessage.class);
		registerMessageType(GameMessage.class);
		registerMessageType(GetGiftMessage.class);
		registerMessageType(CallStatusMessage.class);
		// Listeners are set after the types are registered, so custom content is decoded before
		// onReceived sees it.
		RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
		RongIMClient.setConnectionStatusListener(rongConnectStatusListener);
	}

	public static void logout() {
		// Calling logout before connect, or twice, does nothing because roomImClient is null then.
		if (roomImClient != null) {
			RongIMClient.getInstance().logout();
			roomImClient = null;
		}		
	}
	
	public static void registerMessageType(Class<? extends MessageContent> cls) {
		// A class without the required message annotation is only logged and stays unregistered.
		try {
			RongIMClient.registerMessageType(cls);
		} catch (AnnotationNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void registerMessageView(Class<? extends MessageContent> messageCls, Class<? extends BaseMsgView> viewCls) {
		msgViewMap.put(messageCls, viewCls);
	}
	
	public static void removeEventHandler(Handler handler) {
		eventHandlerList.remove(handler);
	}

	/**
	 * Caches the sender's name and portrait under the stripped friend ID; any exception, such as a
	 * missing portrait URI, skips the save.
	 */
	private static void saveUserinfo(io.rong.imlib.model.Message message) {
		if (message.getContent().getUserInfo() != null) {
			try {
				SimpleBroadcaster userInfo = new SimpleBroadcaster();
				userInfo.setUid(getFriendId((message.getContent().getUserInfo().getUserId())));
				userInfo.setNickname(message.getContent().getUserInfo().getName());
				userInfo.setPortrait(message.getContent().getUserInfo().getPortraitUri().toString());
				BroadcasterCache.getInstance().save(userInfo);
				LogUtils.log("收到私聊","保存用户信息"+ userInfo.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
	}

	public static void sendPrivateMessage(String targetId, MessageContent content) {
		// Adds the server-country prefix, so callers pass the bare user ID.
		targetId = getUidprefix() + targetId;
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
				content, null, null, new IRongCallback.ISendMessageCallback() {

					@Override
					public void onAttached(io.rong.imlib.model.Message message) {
						LogUtils.log("rongconnect", "消息保存成功");
					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode code) {						
						LogUtils.log("rongconnect", "消息发送失败");
						// The ID is rebuilt with MESSAGE_SENT, so it matches only records saved
						// under the current uid and the same stamp.
						ChatRecord chatRecord = ChatRecordDao.getInstance()
								.queryByMessageId(getMessageId(MESSAGE_SENT, message));
						 if(chatRecord!=null){
							 String extra = chatRecord.getExtra();
							 // Records tagged "tag_chat_robot" are left untouched, and no
							 // broadcast is sent for them.
							 if (extra != null && extra.equals("tag_chat_robot")){
								 return;
							 }
							 // Failure marks sendState 1 and success marks 0; both set readState
							 // 1, and the broadcast carries the same state value.
							 chatRecord.setSendState(1);
							 chatRecord.setReadState(1);
							 ChatRecordDao.getInstance().update(chatRecord);
							 Intent itMessage = new Intent();
							 itMessage.setAction("send_message_OUT");
							 itMessage.putExtra("uid",
							 chatRecord.getUid());
							 itMessage.putExtra("msgid",
							 chatRecord.getMessageID());
							 itMessage.putExtra("state",
							 1);
							 mContext.sendBroadcast(itMessage);
						 }					
					}

					@Override
					public void onSuccess(io.rong.imlib.model.Message message) {
						LogUtils.log("rongconnect", "消息发送成功" + message.toString());
						ChatRecord chatRecord = ChatRecordDao.getInstance()
								.queryByMessageId(getMessageId(MESSAGE_SENT, message));
						if(chatRecord!=null){
							String extra = chatRecord.getExtra();
							if (extra != null && extra.equals("tag_chat_robot")){
							   return;
							}
							chatRecord.setSendState(0);
							chatRecord.setReadState(1);
							ChatRecordDao.getInstance().update(chatRecord);
							Intent itMessage = new Intent();
							itMessage.setAction("send_message_OUT");
							itMessage.putExtra("uid",
							chatRecord.getUid());
							itMessage.putExtra("msgid",
							chatRecord.getMessageID());
							itMessage.putExtra("state",
							  0);
							mContext.sendBroadcast(itMessage);						
						}
					}

				});
	}

	public static void setCurrentUser(UserInfo user) {
		currentUser = user;
	}
	

	private static RongIMClient.ConnectionStatusListener rongConnectStatusListener = new RongIMClient.ConnectionStatusListener() {
		
		@Override
		public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
			LogUtils.log("rongconnectState",status.getMessage());
			// Status values 3, 4 and 6 are all reported as LOGIN_TokenIncorrect; any other status
			// is only logged.
			switch (status.getValue()) {
		     case 3:
				handleEvent(LOGIN_TokenIncorrect);
		        break;
			case 4:
				handleEvent(LOGIN_TokenIncorrect);
				break;
			case 6:
				handleEvent(LOGIN_TokenIncorrect);
				break;
			}
			
		}
	};

	public static void connect(String token, RongIMClient.ConnectCallback connectCallback) {
		// The result is stored so that logout can later tell whether a connection was started.
		roomImClient = RongIMClient.connect(token, connectCallback);
	}

	private static RongIMClient.ConnectCallback rongConnectCallback = new RongIMClient.ConnectCallback() {
		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
			LogUtils.log("rongconnect", "connect onError = " + errorCode);
			// The handlers receive the error's message string as obj.
			handleEvent(LOGIN_onError, errorCode.getMessage());

		}

		@Override
		public void onTokenIncorrect() {
			LogUtils.log("rongconnect", "connect onTokenIncorrect");
			handleEvent(LOGIN_TokenIncorrect);
		}

		@Override
		public void onSuccess(String userId) {
			LogUtils.log("rongconnect", "userId:" + userId);
			// Builds the current user from the IM user ID plus the broadcaster's nickname and
			// portrait, which must already be set in MyApplication.
			UserInfo user = new UserInfo(userId, MyApplication.getBroadcaster().getNickname(),
					Uri.parse(MyApplication.getBroadcaster().getPortrait()));
			LogUtils.log("rongconnect", "connect onSuccess");
			setCurrentUser(user);
			
			handleEvent(LOGIN_Success);

		}
	};
	private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {

		@Override
		public boolean onReceived(io.rong.imlib.model.Message message, int left) {
			LogUtils.log("rongmsg","msgtype:" + "0" + message.toString());		
			// 聊天室消息事件，不处理
			if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
				
			}
			 // 系统消息
			else if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {

				// Only TextMessage system content is parsed; other system content skips straight
				// to the event and the broadcast below.
				if(message.getContent().getClass() == TextMessage.class) {
					TextMessage textMessage = (TextMessage) message.getContent();
					LogUtils.log("rongmsg","融云系统消息"+ textMessage.getContent());
					SystemMsg msg = JsonUtils.fromJson(textMessage.getContent(), SystemMsg.class);
					if (msg != null) {
					// Every content type saves the text first; type 10 also refreshes the profile
					// and sends MESSAGE_CHECK, and type 20 refreshes it, sends MESSAGE_GAME and
					// hands the extra to ExtraDispatcher.
					switch (msg.getContentType()) {
						case 10:
							MessageController.receiveTextMessage(msg.getContent(), LiveKit.getMessageId(MESSAGE_ARRIVED, message),
									LiveKit.getFriendId(message.getTargetId()));
							LiveKit.getSelfInfo();
							LiveKit.handleEvent(MESSAGE_CHECK, message);
							break;
						case 11:
							MessageController.receiveTextMessage(msg.getContent(), LiveKit.getMessageId(MESSAGE_ARRIVED, message),
										LiveKit.getFriendId(message.getTargetId()));
							break;
						case 20:
							MessageController.receiveTextMessage(msg.getContent(), LiveKit.getMessageId(MESSAGE_ARRIVED, message),
										LiveKit.getFriendId(message.getTargetId()));
							getSelfInfo();
							LiveKit.handleEvent(MESSAGE_GAME, message);
							ExtraDispatcher.dispatch(textMessage.getExtra());
							
							
							break;
						default:
								MessageController.receiveTextMessage(msg.getContent(), LiveKit.getMessageId(MESSAGE_ARRIVED, message),
									LiveKit.getFriendId(message.getTargetId()));
							break;
					}
					
					} else {
						// Text that does not parse as a SystemMsg is saved as it stands.
						MessageController.receiveTextMessage(textMessage.getContent(),
								LiveKit.getMessageId(MESSAGE_ARRIVED, message), LiveKit.getFriendId(message.getTargetId()));
					}
				}
				// System messages always raise MESSAGE_PRIVATE and "receive_message", whether or
				// not a record was saved.
				LiveKit.handleEvent(MESSAGE_PRIVATE, message);
				mContext.sendBroadcast(new Intent("receive_message"));
			}

			      else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
			       //私聊消息
					if(message.getTargetId()!=null){
						// Messages from a blocked friend ID are dropped before anything is cached
						// or saved.
						if(BlockManager.getInstance().isBlocked(getFriendId(message.getTargetId()))){
							 return false;
						}			
					}
					
					// Stays null for the Game and GetGift types, which only raise their own
					// events, so no MESSAGE_PRIVATE follows for them.
					ChatRecord chatRecord = null;
					saveUserinfo(message);
			
					if(message.getContent().getClass() == TextMessage.class) {
							TextMessage textMessage = (TextMessage)message.getContent();
							LogUtils.log("rongmsg","融云文本消息"+ textMessage.getContent());
							chatRecord = MessageController.receiveTextMessage(textMessage.getContent(),
								getMessageId(MESSAGE_ARRIVED, message),getFriendId(message.getTargetId()));
					    } 				
						else if (message.getContent().getClass() == GiftMessage.class) {
							GiftMessage giftMessage = (GiftMessage) message.getContent();
							LogUtils.log("rongmsg","融云礼物消息"+ "|"+giftMessage.getContent());
							String id = LiveKit.getMessageId(MESSAGE_ARRIVED, message);
							String content = mContext.getString(
									R.string.recv_gift_message,
									giftMessage.getContent());
							
							MessageBase messageBase = MessageController
									.buildGiftMessage(content, giftMessage.getImageUrl(),
											id);
							// The gift is saved with 0 and false; the "gift_broadcast" intent is
							// sent only when saving returned a record.
							chatRecord = MessageController
									.saveMessageRecord(
											getFriendId(message.getTargetId()),
											messageBase,
											0,
											false);
							// 广播接收到礼物

							if (chatRecord != null) {
								Intent showRewordIntent = new Intent();
								showRewordIntent.putExtra(
										"intend_data", String.valueOf(giftMessage.getGiftId()));
								showRewordIntent
										.setAction("gift_broadcast");
								mContext.sendBroadcast(showRewordIntent);
							}
					
						} 			
						else if (message.getContent().getClass() == ImageMessage.class) {
								//图片消息 
								ImageMessage imageMessage = (ImageMessage) message.getContent();
								
								chatRecord = MessageController.receiveImageMessage(imageMessage.getRemoteUri().toString(),getMessageId(MESSAGE_ARRIVED, message), getFriendId(message.getTargetId()));
				         } 			         
						else if (message.getContent().getClass() == VideoMessage.class) {
							    //视频消息
								VideoMessage videoMessage = (VideoMessage) message.getContent();
								chatRecord = MessageController.receiveVideoMessage(videoMessage, getMessageId(MESSAGE_ARRIVED, message),
										getFriendId(message.getTargetId()));
				         } 				        
						else if (message.getContent().getClass() == TipsMessage.class) {
								//提醒消息	
							TipsMessage tipsMessage=(TipsMessage) message.getContent();
							// Tips that flag a video call status are dropped without a record or
							// event.
							if(tipsMessage.isSendVideoCallStatus()){
								return false;
							}
							LogUtils.log("提醒消息",tipsMessage.getContent());							
							chatRecord = MessageController.receiveTipsMessage(LiveKit.getMessageId(MESSAGE_ARRIVED, message),
									LiveKit.getFriendId(message.getTargetId()),
									tipsMessage.getContent());
				         }	
						
						else if (message.getContent().getClass() == GameMessage.class) {
							//游戏消息
							LiveKit.handleEvent(MESSAGE_VIDEO_GAME, message);

						}	
						
						else if (message.getContent().getClass() == GetGiftMessage.class) {
							
							// The whole Message is passed as obj so the handler can read the
							// GetGiftMessage content.
							LiveKit.handleEvent(MESSAGE_GET_GIFT, message);

						}	

						else if (message.getContent().getClass() == CallStatusMessage.class) {
							// 通话消息
							CallStatusMessage callStatusMessage = (CallStatusMessage) message.getContent();
							// Saves the call duration and status as a record under the sender's
							// stripped ID.
							chatRecord = MessageController.receiveCallStatusMessage(LiveKit.getMessageId(MESSAGE_ARRIVED, message),
									LiveKit.getFriendId(message.getTargetId()),
									callStatusMessage.getDuration(),
									callStatusMessage.getCallStatus());

						}
						// Listeners are told only when a record was actually saved.
						if (chatRecord != null) {
							LiveKit.handleEvent(MESSAGE_PRIVATE, message);
							mContext.sendBroadcast(new Intent("receive_message"));
						}					
			    }
			               // Always returns false, whether the message was handled, dropped or
			               // ignored.
			               return false;
					}
				
				};
}

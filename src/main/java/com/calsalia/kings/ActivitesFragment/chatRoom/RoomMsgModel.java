/*
 * Carries one chat message's room id, sender name, sender image address, text and notification
 * value as strings; getters exist only for the name, image and text, which are what MsgAdapter
 * reads.
 */
package com.calsalia.kings.ActivitesFragment.chatRoom;

public class RoomMsgModel {

    private String roomId, name, roomImg, roomMsg, notification;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomImg() {
        return roomImg;
    }

    public void setRoomImg(String roomImg) {
        this.roomImg = roomImg;
    }

    public String getRoomMsg() {
        return roomMsg;
    }

    public void setRoomMsg(String roomMsg) {
        this.roomMsg = roomMsg;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}

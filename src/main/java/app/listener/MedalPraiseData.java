package app.listener;

/** What a medal praise carries; sent through RoomController.sendMedalPraise. */
public class MedalPraiseData {
}

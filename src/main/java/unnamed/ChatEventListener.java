package unnamed;

/** A chat message from a camera (jid, body): the listener CallbackRegistry.chatCallback holds. */
public interface ChatEventListener extends LoginManager.ChatListener {
}

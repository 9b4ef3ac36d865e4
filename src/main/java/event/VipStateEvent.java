package event;

/**
 * The user's VIP state changed; the float search views show it.
 */
public class VipStateEvent {
    public int vipState;
}

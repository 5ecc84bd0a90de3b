package com.helper;

/**
 * A message shown in the header banner. The id says where a tap leads (see HeaderFragment). Two
 * notifications are equal when id and message are, so UserHelper queues a message only once.
 */
public class InGameNotification {
	private String id;
	private String message;

	public InGameNotification(String id, String message) {
		this.id = id;
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InGameNotification))
			return false;
		InGameNotification other = (InGameNotification) o;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (message == null ? other.message == null : message.equals(other.message));
	}

	@Override
	public int hashCode() {
		return (id == null ? 0 : id.hashCode()) * 31 + (message == null ? 0 : message.hashCode());
	}
}

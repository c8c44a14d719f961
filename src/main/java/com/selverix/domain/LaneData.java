/*
 * Holds eight yes/no flags for lane directions, each exposed both as a public field and through a
 * getter/setter pair.
 */
package com.selverix.domain;

public class LaneData {
	/**
	 * All flags start false. Being public, they can be set directly without the setters, so
	 * callers may use either style. rightAheand is spelled this way in the field and in both
	 * accessors, so renaming it means changing all three.
	 */
	public boolean leftAhead,left,leftBehind,behind,rightBehind,right,rightAheand,straight;

	public boolean isLeftAhead() {
		return leftAhead;
	}

	public void setLeftAhead(boolean leftAhead) {
		this.leftAhead = leftAhead;
	}

	public boolean isLeft() {
		return left;
	}

	public void setLeft(boolean left) {
		this.left = left;
	}

	public boolean isLeftBehind() {
		return leftBehind;
	}

	public void setLeftBehind(boolean leftBehind) {
		this.leftBehind = leftBehind;
	}

	public boolean isBehind() {
		return behind;
	}

	public void setBehind(boolean behind) {
		this.behind = behind;
	}

	public boolean isRightBehind() {
		return rightBehind;
	}

	public void setRightBehind(boolean rightBehind) {
		this.rightBehind = rightBehind;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}

	public boolean isRightAheand() {
		return rightAheand;
	}

	public void setRightAheand(boolean rightAheand) {
		this.rightAheand = rightAheand;
	}

	public boolean isStraight() {
		return straight;
	}

	public void setStraight(boolean straight) {
		this.straight = straight;
	}
	
	
}

// Stand-in for Catnip's LerpedFloat (the real game can't be had here).
package net.createmod.catnip.animation;

public class LerpedFloat {
	protected Interpolator interpolator;
	protected float previousValue;
	protected float value;
	protected Chaser chaseFunction = Chaser.IDLE;
	protected float chaseTarget;
	protected float chaseSpeed;
	protected boolean angularChase;

	public LerpedFloat(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public static LerpedFloat linear() {
		return new LerpedFloat((p, c, t) -> (float) (c + (t - c) * p));
	}

	public static LerpedFloat angular() {
		LerpedFloat result = new LerpedFloat((p, c, t) -> {
			float diff = ((t - c) % 360 + 540) % 360 - 180;
			return (float) (c + diff * p);
		});
		result.angularChase = true;
		return result;
	}

	public LerpedFloat startWithValue(double value) {
		this.previousValue = this.value = this.chaseTarget = (float) value;
		return this;
	}

	public LerpedFloat chase(double value, double speed, Chaser chaseFunction) {
		this.chaseTarget = (float) value;
		this.chaseSpeed = (float) speed;
		this.chaseFunction = chaseFunction;
		return this;
	}

	public void tickChaser() {
		previousValue = value;
		if (chaseFunction == null) return;
		float target = chaseTarget;
		// Angles chase the shortest way round.
		if (angularChase) target = value + (((chaseTarget - value) % 360 + 540) % 360 - 180);
		value = chaseFunction.chase(value, chaseSpeed, target);
	}

	public void setValue(double value) {
		this.previousValue = this.value;
		this.value = (float) value;
	}

	public float getValue() {
		return getValue(1);
	}

	public float getValue(float partialTicks) {
		return interpolator.interpolate(partialTicks, previousValue, value);
	}

	public boolean settled() {
		return Math.abs(chaseTarget - value) < 1 / 1024f;
	}

	@FunctionalInterface
	public interface Interpolator {
		float interpolate(double progress, float current, float target);
	}

	@FunctionalInterface
	public interface Chaser {
		Chaser IDLE = (current, speed, target) -> (float) current;
		Chaser EXP = exp(Double.MAX_VALUE);
		Chaser LINEAR = (current, speed, target) -> (float) (current + Math.clamp(target - current, -speed, speed));

		static Chaser exp(double maxEffectiveSpeed) {
			return (current, speed, target) -> (float) (current
					+ Math.clamp((target - current) * speed, -maxEffectiveSpeed, maxEffectiveSpeed));
		}

		float chase(double current, double speed, double target);
	}
}

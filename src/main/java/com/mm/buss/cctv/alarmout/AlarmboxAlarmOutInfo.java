/*
 * Pairs one extended alarm output's configuration with its global number. ExAlarmBoxQueryTask sets
 * num to box index times 6 plus output index, so box 1, output 2 gives 8.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;

import java.io.Serializable;

/**
 * 扩展报警通道输出信息
 */
public class AlarmboxAlarmOutInfo implements Serializable {
	private CFG_EXALARMOUTPUT_INFO exalarmoutput_info;
	private int num;
	public CFG_EXALARMOUTPUT_INFO getExalarmoutput_info() {
		return exalarmoutput_info;
	}
	public int getNum() {
		return num;
	}
	public void setExalarmoutput_info(CFG_EXALARMOUTPUT_INFO exalarmoutput_info) {
		this.exalarmoutput_info = exalarmoutput_info;
	}
	public void setNum(int num) {
		this.num = num;
	}

	
}

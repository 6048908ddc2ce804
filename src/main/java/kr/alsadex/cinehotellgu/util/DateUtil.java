package kr.alsadex.cinehotellgu.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * These formatters are shared statics; SimpleDateFormat keeps mutable state, so concurrent
	 * calls from several threads can corrupt results.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	static SimpleDateFormat dateDayOfWeekFormat = new SimpleDateFormat("yyyy. M. dd. (E)", Locale.getDefault());
	static SimpleDateFormat timeFormat = new SimpleDateFormat("a hh:mm", Locale.getDefault() );
	/**
	 * HH is the 0-23 hour field, so 13:00 comes out as 13:00.
	 */
	static SimpleDateFormat time24Format = new SimpleDateFormat("HH:mm", Locale.getDefault() );
	/**
	 * HH here also gives 0-23 hours, so afternoon and morning times format apart.
	 */
	static SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy MM dd HH mm");
	static DateFormat korFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault() );

	static SimpleDateFormat dateDayListFormat = new SimpleDateFormat("yyyy.MM.dd EEEEE", Locale.getDefault() );

	static SimpleDateFormat dateMonthSelectFormat = new SimpleDateFormat("yyyy년 M월", Locale.getDefault() );
	static SimpleDateFormat dateWeekSelectFormat = new SimpleDateFormat("yyyy년 M월", Locale.getDefault() );

	static SimpleDateFormat datetimeFormatYYYYMMDDHHMMSS = new SimpleDateFormat("yyyyMMddHHmmss");
	static SimpleDateFormat dateFormatYYYYMMDD = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	static private  SimpleDateFormat dateFormatYYYYMMDD_HHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * 현재 날짜 시간을 yyyy-MM-dd HH:mm:ss 형식으로 구하기.
	 * @return
     */
	public static String getTVTsData() {
		return dateFormatYYYYMMDD_HHMMSS.format(new Date());
	}
	/**
	 * 현재 날짜를 yyyy-MM-dd'T'HH:mm:ssZ 형식으로 리턴
	 * @return
	 */
	public static String getPubDate() {
		return dateFormat.format(new Date());
	}

	/**
	 * String 을 날짜형식으로 변환
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static Date toDate(String date) throws ParseException {
		return dateFormat.parse(date);
	}
	
	/**
	 * 현재시간
	 * @return
	 */
	public static String getCurrentDate(){
		return datetimeFormatYYYYMMDDHHMMSS.format(new Date()); 
	}
	
	/**
	 * 2014년 12월 형태로 날짜를 리턴한다.
	 * @param year
	 * @param month
	 * @return
	 */
	public static String getYearMonth( int year, int month ){
		// The calendar starts from the current time, so fields not set below keep today's values;
		// day 1 is set before formatting so a month shorter than today's date does not roll over,
		// e.g. asking for February while today is the 31st.
		Calendar cal = Calendar.getInstance();
		cal.set( Calendar.YEAR, year );
		cal.set( Calendar.MONTH, month - 1);
		cal.set( Calendar.DATE, 1 );
		
		dateMonthSelectFormat.format( cal.getTime() );
		
		return dateMonthSelectFormat.format( cal.getTime() );
		
	}
	
	/**
	 * 201412 형태의 달을 리턴한다.
	 * @return
	 */
	public static String getTodayYYYYMM(  ){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		return sdf.format( new Date() );
	}
	
	/**
	 * 현재 날짜 yyyyMMdd 형태로 리턴한다.
	 * @return
	 */
	public static String getTodayYYYYMMDD(  ){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format( new Date() );
	}
	
	
	/**
	 * 날짜 형태 계산변환
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param min
	 * @param add
	 * @return
	 */
	public static String getDateforCalc( int year, int month, int day, int hour, int min, int add ){
		Calendar cal = Calendar.getInstance();
		cal.set( Calendar.YEAR, year );
		// month is used as given, so it is 0-based here, unlike the other methods that subtract 1.
		cal.set( Calendar.MONTH, month );
		cal.set( Calendar.DATE, day );
		
		cal.set( Calendar.HOUR_OF_DAY, hour );
		cal.set( Calendar.MINUTE, min );
		
		// Adding hours rolls over day, month and year as needed, e.g. 23:00 plus 2 becomes 01:00
		// the next day.
		cal.add(Calendar.HOUR_OF_DAY, add);
		
		return datetimeFormat.format( cal.getTime() );
		
	}
	
	/**
	 * 2014년 12월 첫째 주 형태로 리턴한다.
	 * @param year
	 * @param month
	 * @param week
	 * @return
	 */
	public static String getYearMonthWeek( int year, int month, int week ){
		
		StringBuilder retBuffer = new StringBuilder();
		
		String weekName = "";
		
		Calendar cal = Calendar.getInstance();

		cal.set( Calendar.YEAR, year );
		cal.set( Calendar.MONTH, month - 1);
		cal.set( Calendar.DATE, 1 );

		// A week outside 1..6 leaves weekName empty, giving a trailing or leading space only.
		switch( week ){
			
			case 1:
				weekName = "첫째 주";
				break;
			case 2:
				weekName = "둘째 주";
				break;
			case 3:
				weekName = "셋째 주";
				break;
			
			case 4:
				weekName = "넷째 주";
				break;
			case 5:
				weekName = "다섯째 주";
				break;
			case 6:
				weekName = "여섯째 주";
				break;
		}
		
		// For the US locale the week name goes first; all other locales put the year and month
		// first.
		if( Locale.getDefault().getCountry().equals("US") ){
			retBuffer.append( weekName );	
			retBuffer.append( " " + dateWeekSelectFormat.format( cal.getTime() ));	
		}else{			
			retBuffer.append( dateWeekSelectFormat.format( cal.getTime() ));		
			retBuffer.append( " " + weekName );			
		}
		
		return retBuffer.toString();
		
	}
	
	/**
	 * 일수에서 몇번째 주인지
	 * @param year
	 * @param month
	 * @param dayOfMonth
	 * @return
	 */
	public static int getWeekOfMonth(int year, int month, int dayOfMonth){
		Calendar cal = Calendar.getInstance();

		cal.set( Calendar.YEAR, year );
		cal.set( Calendar.MONTH, month - 1);
		cal.set( Calendar.DATE, dayOfMonth );
        // The result depends on the default locale's first day of week and minimal days in the
        // first week.
        return cal.get(Calendar.WEEK_OF_MONTH);
    }
	
	/**
	 * start/end  - false : 23:59 설정
	 * @param year
	 * @param month
	 * @param day
	 * @param start
	 * @return
	 */
	public static String getFormattedDate( int year, int month, int day,  boolean start ){
		Calendar cal = Calendar.getInstance();
		
		// Seconds are set too, so the start is 00:00:00 and the end 23:59:59.
		if( start )
			cal.set( year, month - 1, day, 00, 00, 00);
		else
			cal.set( year, month - 1, day, 23, 59, 59);
		
		return dateFormat.format( cal.getTime() );
	}
	
	/**
	 * 달력에서 날짜 형태로 리턴
	 * start/end  - false : 23:59 설정
	 * @param yearMonth
	 * @return
	 */
	public static String getFormattedDateFromYYYYMM( String yearMonth, boolean start){
		
		Calendar cal = Calendar.getInstance();
		// Expects at least 6 characters as yyyyMM; shorter input throws
		// StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
		int year = Integer.parseInt( yearMonth.substring( 0, 4 ));
		int month = Integer.parseInt( yearMonth.substring(4, 6 ));
		cal.set( Calendar.YEAR, year );
		cal.set( Calendar.MONTH, month - 1);
	
		if( start ){
			
			cal.set( Calendar.DATE, 1);
			cal.set( Calendar.HOUR_OF_DAY, 0);
			cal.set( Calendar.MINUTE, 0);
			cal.set( Calendar.SECOND, 0);
			
		}else{

			// The end bound is the month's last day, read after day 1 is set so that today's date
			// cannot roll the month over.
			cal.set( Calendar.DATE, 1);
			cal.set( Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			cal.set( Calendar.HOUR_OF_DAY, 23);
			cal.set( Calendar.MINUTE, 59);
			cal.set( Calendar.SECOND, 59);			
		}		
			
			
		return dateFormat.format( cal.getTime() );
	}
	
	/**
	 * 주단위 날짜 형태
	 * start/end  - false : 23:59 설정
	 * @param weekDateStr
	 * @param start
	 * @return
	 */
	public static String getFormattedDateFromWeek( String weekDateStr, boolean start ){
		Calendar cal = Calendar.getInstance();
		int year = Integer.parseInt( weekDateStr.substring( 0, 4 ));
		int month = Integer.parseInt( weekDateStr.substring(4, 6 ));
		int date = Integer.parseInt( weekDateStr.substring(6, 8 ));
		cal.set( Calendar.YEAR, year );
		cal.set( Calendar.MONTH, month - 1);
		cal.set( Calendar.DATE, date );
		// Computes the fields now, so the day of week set below falls in this date's week and not
		// in the week of the month that today's date gives.
		cal.getTime();
	
		if( start ){
			// Moves to DAY_OF_WEEK's actual minimum (1, Sunday in Calendar's numbering) within the
			// same week as the given date, so e.g. Wednesday 20150722 becomes Sunday 20150719 when
			// weeks start on Sunday.
			cal.set( Calendar.DAY_OF_WEEK, cal.getActualMinimum(Calendar.DAY_OF_WEEK));
			cal.set( Calendar.HOUR_OF_DAY,0);
			cal.set( Calendar.MINUTE, 0);
			cal.set( Calendar.SECOND, 0);
		}else{
			// Sets DAY_OF_WEEK to its actual maximum, so the end lands on the last weekday of the
			// week containing the given date; with Sunday-first weeks (1..7) that is Saturday (7).
			cal.set( Calendar.DAY_OF_WEEK, cal.getActualMaximum(Calendar.DAY_OF_WEEK) );
			cal.set( Calendar.HOUR_OF_DAY,23);
			cal.set( Calendar.MINUTE, 59);
			cal.set( Calendar.SECOND, 59);
		}		
		
		return dateFormat.format( cal.getTime() );
	}

	
	/**
	 * 달에서 첫번째 날을 리턴한다.
	 * @param yearMonth
	 * @return
	 */
	public static Calendar getFirstDayCalendar( String yearMonth){
		Calendar cal = Calendar.getInstance();
		int year = Integer.parseInt( yearMonth.substring( 0, 4 ));
		int month = Integer.parseInt( yearMonth.substring(4, 6 ));
		cal.set( Calendar.YEAR, year );
		cal.set( Calendar.MONTH, month - 1);
	
		// The first day is read after day 1 is set, so that today's date cannot roll the month
		// over, as in getFormattedDateFromYYYYMM.
		cal.set( Calendar.DATE, 1);
		cal.set( Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
		cal.set( Calendar.HOUR_OF_DAY,0);
		cal.set( Calendar.MINUTE, 0);
		cal.set( Calendar.SECOND, 0);
		
		return cal;
	}
	
	public static Calendar getFirstDayOfWeekCalendar( String weekDateStr ){
		Calendar cal = Calendar.getInstance();
		int year = Integer.parseInt( weekDateStr.substring( 0, 4 ));
		int month = Integer.parseInt( weekDateStr.substring(4, 6 ));
		int date = Integer.parseInt( weekDateStr.substring(6, 8 ));
		cal.set( Calendar.YEAR, year );
		cal.set( Calendar.MONTH, month - 1);
		cal.set( Calendar.DATE, date );
		// Computes the fields now, so the day of week set below falls in this date's week and not
		// in the week of the month that today's date gives.
		cal.getTime();
	
		cal.set( Calendar.DAY_OF_WEEK, cal.getActualMinimum(Calendar.DAY_OF_WEEK));
		cal.set( Calendar.HOUR_OF_DAY,0);
		cal.set( Calendar.MINUTE, 0);
		cal.set( Calendar.SECOND, 0);
		
		return cal;
	}
	
	/**
	 * 시작일을 리턴한다. 기준일부터가 시작이다.
	 * @param weekDateStr
	 * @param baseDate
	 * @return
	 */
	public static int getStartDayFromBaseDate( String weekDateStr, String  baseDate ){
		// 기준일이 변경되면 시작일로 된다.
		
		Calendar startCal = Calendar.getInstance();
		
		// Uses the deprecated Date(String) constructor, which throws IllegalArgumentException for
		// text it cannot read; this runs before the length check, so a short weekDateStr still
		// needs a parseable baseDate.
		startCal.setTime( new Date( baseDate ));	
		
		// Strings under 6 characters cannot hold yyyyMM and yield -1; any other return is a day of
		// month, 1 or greater.
		if( weekDateStr.length() < 6 ){ 
				return -1;
		}
		
		int year = Integer.parseInt( weekDateStr.substring( 0, 4 ));
		
		int month = Integer.parseInt( weekDateStr.substring(4, 6 ));
		
		boolean check = false;

		// The parsed day is not used further; only whether the string has 8 characters decides the
		// check flag, and both branches below test the same condition.
		if( weekDateStr.length() == 8 ){ 
			int day = Integer.parseInt( weekDateStr.substring(6, 8 ));
		}else{
			check = true;
		}
		
		
		int startDay = 1;
		
		if( check ) {
			// Calendar.MONTH is 0-based while month here is 1-based, so 1 is added: the comparison
			// is true when baseDate's month is the same as or later than weekDateStr's month.
			if(  startCal.get( Calendar.MONTH ) + 1 >= month)
				startDay = startCal.get( Calendar.DATE );
		}else{
			if(  startCal.get( Calendar.MONTH ) + 1 >= month ){
				startDay = startCal.get( Calendar.DATE );
			}
		}
		


		
		return startDay;	
	}
	
    /*
     * Input: 20150723
     * Output: 2015. 7. 23. (목)
     */
    public static String getDayOfWeekFormatFromSelectDate( String selectDateStr ){
        Calendar fromCal = Calendar.getInstance();
        int year = Integer.parseInt( selectDateStr.substring( 0, 4 ));
        int month = Integer.parseInt( selectDateStr.substring(4, 6 ));
        int date = Integer.parseInt( selectDateStr.substring(6, 8 ));

        fromCal.set(Calendar.YEAR, year);
        fromCal.set(Calendar.MONTH, month - 1);
        fromCal.set(Calendar.DATE, date);

        return dateDayOfWeekFormat.format( fromCal.getTime() );

    }

	/**
	 * EPG등에서 현재 시간 구하기... eg ) 오후 06:00 형태
	 * @return
     */
	public static String getCurrentAmPmHourMinute( int hour, int min ){
		StringBuilder retBuilder = new StringBuilder();
		try {
			Date data = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(data);
			calendar.add(Calendar.HOUR_OF_DAY, hour);
			calendar.add(Calendar.MINUTE, min);

			retBuilder.append( timeFormat.format( calendar.getTime() ));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return retBuilder.toString();
	}

	/**
	 * EPG등에서 현재 시간 구하기... eg ) 05:00 형태
	 * @return
	 */
	public static String getCurrent24HourMinute( int hour, int min ){
		StringBuilder retBuilder = new StringBuilder();
		try {
			Date data = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(data);
			calendar.add(Calendar.HOUR_OF_DAY, hour);
			calendar.add(Calendar.MINUTE, min);

			retBuilder.append( time24Format.format( calendar.getTime() ));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return retBuilder.toString();
	}
	
	/**
	 * 날짜형식(yyyy-MM-dd'T'HH:mm:ssZ) 을 오전 09:00 형식으로 변환
	 * @param dateStr
	 * @return
	 */
	public static String getAmPmHourMinute(String dateStr ) {
		StringBuilder retBuilder = new StringBuilder();
		try {
			Date data = toDate(dateStr);
			retBuilder.append( timeFormat.format( data ));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retBuilder.toString();
	} 
	
	/**
	 * 오후 09:00 을 21:0 형태로 변환함
	 * @param timeStr
	 * @return
	 */
	public static String get24HourFormattedString(String  timeStr ) {
		int hour , min;
		String retStr = "";
		try {
			// On a parse failure the stack trace is printed and an empty string is returned.
			Date date = timeFormat.parse(timeStr);
			// Uses deprecated Date getters in the default zone; minutes are not zero padded, so
			// 21:05 comes out as "21:5".
			hour = date.getHours();
			min = date.getMinutes();
			
			retStr += hour;
			retStr += ":";
			retStr += min;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return retStr;
	}
	
	/**
	 * 오후 09:00
	 * @param hour
	 * @param min
	 * @return
	 */
	public static String getFormattedDateHourMinute(int hour, int min) {
		Calendar cal = Calendar.getInstance();
		cal.set( Calendar.HOUR_OF_DAY, hour);
		cal.set( Calendar.MINUTE, min);
		
		return timeFormat.format( cal.getTime() );
	}
	
	/**
	 * 날짜형식(yyyy-MM-dd'T'HH:mm:ssZ) 에서 날짜만 추출 - 요일포함
	 * @param dateStr
	 * @return
	 */
	public static String getDayOfWeekFormatFromFormattedDate( String dateStr ) {
		String retStr = "";
		try {
			Date date = dateFormat.parse(dateStr);
			retStr = dateDayOfWeekFormat.format( date );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}
	
	/**
	 * 날짜 시간형식 날짜형식(yyyy-MM-dd'T'HH:mm:ssZ)
	 * dateString : 2015. 6. 22. (월)
	 * timeString : 오전 01:00
	 * @return
     */
	public static String parseToFormattedDate( String dateString, String timeString ){
		String retStr = "";
	
		try {
			Date date = dateDayOfWeekFormat.parse( dateString );
			Date time = timeFormat.parse( timeString );
			
			// The date parsed from dateString starts at midnight; only hour and minute are copied
			// from the time, and seconds stay zero.
			date.setHours( time.getHours() );
			date.setMinutes( time.getMinutes() );
			
			retStr = dateFormat.format( date );
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return retStr;				
	}


	/**
	 * 년/월/일 형태를 2015. 6. 03. (수) 형태로 변환
	 * @param year
	 * @param month
	 * @param day
     * @return
     */
	public static String parseToFormattedDateFromInt( int year, int month , int day ){
    	Calendar cal = Calendar.getInstance();
		cal.set( Calendar.YEAR, year );
		cal.set( Calendar.MONTH, month - 1 );
		cal.set( Calendar.DATE, day );
		
    	return dateDayOfWeekFormat.format( cal.getTime() );
    }

	/**
	 * Calendar 를 요일포함 날짜 형태로 변환
	 * @param cal
     * @return
     */
	public static String parseToFormattedDateFromCalendar( Calendar cal ){
		return dateDayOfWeekFormat.format( cal.getTime() );
    }

	public static String parseToFormatedTimeFromCalendar( Calendar cal ){
		return timeFormat.format( cal.getTime() );
	}

	public static Date parseToFormattedString( String dateStr ){
		Date retDate;

		try {
			retDate = dateDayOfWeekFormat.parse( dateStr );
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null when the text does not match the "yyyy. M. dd. (E)" pattern.
			retDate = null;
		}
		return retDate;
	}
	
	/**
	 * 날짜형식(yyyy-MM-dd'T'HH:mm:ssZ)
	 * @param dateStr
	 * @return
	 */
	public static String getKoreanFormatFromFormattedDate( String dateStr ) {
		String retStr = "";
		try {
			Date date = dateFormat.parse(dateStr);
			retStr = korFormat.format(date);
			retStr += " " + timeFormat.format( date );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}
	
	/**
	 * 날짜형식 문자열에서 시간을 가져온다. 
	 * @param dateStr
	 * @return
	 */
	public static int getHourFromFormattedDate( String dateStr ) {
		
		// Returns 0 on a parse failure, which cannot be told apart from a real midnight hour.
		int retHour = 0;
		
		try {
			Date date = dateFormat.parse(dateStr);
			// The hour is read in the device's default zone, not the zone written in dateStr.
			retHour = date.getHours();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retHour;
	}
	
	public static String getDayListFormat( String dateStr ) {
		
		StringBuilder retBuilder = new StringBuilder();
		try {
			Date data = toDate(dateStr);
			
			retBuilder.append( dateDayListFormat.format( data ));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retBuilder.toString();
	}
	
	public static String getDayListFormat( int year, int month, int day ) {
		StringBuilder retBuilder = new StringBuilder();
		try {
			
			Calendar cal = Calendar.getInstance();
			cal.set( Calendar.YEAR, year );
			cal.set( Calendar.MONTH, month - 1 );
			cal.set( Calendar.DATE, day );
			
			retBuilder.append( dateDayListFormat.format( cal.getTime() ));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retBuilder.toString();
	}
	
	public static String getFormattedDateFromCalendar(Calendar cal ) {
		String retStr = "";
		try {
			retStr = dateFormat.format(cal.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}
}

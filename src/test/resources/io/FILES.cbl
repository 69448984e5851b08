       IDENTIFICATION DIVISION.
       PROGRAM-ID. FILES.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT LSF ASSIGN TO "lsf.txt"
               ORGANIZATION IS LINE SEQUENTIAL FILE STATUS IS FS.
           SELECT SQF ASSIGN TO "sqf.dat"
               ORGANIZATION IS SEQUENTIAL FILE STATUS IS FS.
           SELECT RLF ASSIGN TO "rlf.dat"
               ORGANIZATION IS RELATIVE ACCESS MODE IS DYNAMIC
               RELATIVE KEY IS RK FILE STATUS IS FS.
           SELECT SRT ASSIGN TO "srt.tmp".
           SELECT OUTF ASSIGN TO "sorted.txt"
               ORGANIZATION IS LINE SEQUENTIAL.
       DATA DIVISION.
       FILE SECTION.
       FD  LSF.
       01  LS-REC  PIC X(10).
       FD  SQF.
       01  SQ-REC  PIC X(10).
       FD  RLF.
       01  RL-REC  PIC X(10).
       SD  SRT.
       01  SRT-REC.
           05 SRT-KEY PIC X(3).
           05 FILLER  PIC X(7).
       FD  OUTF.
       01  OUT-REC PIC X(10).
       WORKING-STORAGE SECTION.
       77  FS      PIC XX.
       77  RK      PIC 9(4).
       77  I       PIC 9.
       PROCEDURE DIVISION.
       MAIN-S SECTION.
       MAIN.
           OPEN OUTPUT LSF SQF RLF.
           PERFORM VARYING I FROM 3 BY -1 UNTIL I = 0
               MOVE I TO RK
               STRING I "00 LINE" DELIMITED BY SIZE INTO LS-REC
               WRITE LS-REC
               MOVE LS-REC TO SQ-REC RL-REC
               WRITE SQ-REC
               WRITE RL-REC
           END-PERFORM.
           CLOSE LSF SQF RLF.
           OPEN INPUT LSF SQF.
           PERFORM UNTIL FS NOT = "00"
               READ LSF AT END DISPLAY "LS END " FS
                  NOT AT END DISPLAY "LS " LS-REC END-READ
           END-PERFORM.
           MOVE "00" TO FS.
           PERFORM UNTIL FS NOT = "00"
               READ SQF AT END DISPLAY "SQ END " FS
                  NOT AT END DISPLAY "SQ " SQ-REC END-READ
           END-PERFORM.
           CLOSE LSF SQF.
           OPEN I-O RLF.
           MOVE 2 TO RK.
           READ RLF.
           DISPLAY "RL KEY 2 " FS " " RL-REC.
           MOVE 7 TO RK.
           READ RLF INVALID KEY DISPLAY "RL KEY 7 " FS END-READ.
           MOVE 2 TO RK.
           DELETE RLF.
           MOVE 1 TO RK.
           START RLF KEY >= RK.
           PERFORM UNTIL FS NOT = "00"
               READ RLF NEXT AT END DISPLAY "RL END " FS
                  NOT AT END DISPLAY "RL " RK " " RL-REC END-READ
           END-PERFORM.
           MOVE 3 TO RK.
           START RLF KEY < RK.
           READ RLF NEXT.
           DISPLAY "RL LT3 " RK.
           CLOSE RLF.
           SORT SRT ON ASCENDING KEY SRT-KEY
               USING LSF GIVING OUTF.
           STOP RUN.

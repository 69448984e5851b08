       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCLOCK.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT F1 ASSIGN TO "target/vclock"
               ORGANIZATION IS INDEXED ACCESS MODE IS DYNAMIC
               RECORD KEY IS K1 FILE STATUS IS FS1.
           SELECT F2 ASSIGN TO "target/vclock"
               ORGANIZATION IS INDEXED ACCESS MODE IS DYNAMIC
               RECORD KEY IS K2 FILE STATUS IS FS2.
       DATA DIVISION.
       FILE SECTION.
       FD  F1.
       01  R1.
           05 K1 PIC X(4).
           05 D1 PIC X(4).
       FD  F2.
       01  R2.
           05 K2 PIC X(4).
           05 D2 PIC X(4).
       WORKING-STORAGE SECTION.
       77  FS1     PIC XX.
       77  FS2     PIC XX.
       PROCEDURE DIVISION.
       MAIN.
           OPEN OUTPUT F1.
           MOVE "0001AAAA" TO R1. WRITE R1.
           CLOSE F1.
           OPEN I-O F1 F2.
           MOVE "0001" TO K1.
           READ F1 WITH LOCK.
           MOVE "0001" TO K2.
           READ F2 IGNORE LOCK.
           DISPLAY "IGNORE " FS2.
           MOVE "0001" TO K2.
           READ F2 WITH LOCK.
           DISPLAY "LOCKED " FS2.
           CLOSE F1 F2.
           STOP RUN.
